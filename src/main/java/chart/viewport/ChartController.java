/*
 * Declares what a chart viewport controller offers: finding the index at an x position, selecting,
 * editing and removing columns, scaling, zooming, and mapping positions to rectangles.
 */
package chart.viewport;

import android.graphics.RectF;

import chart.ChartEntry;

public interface ChartController {

    int getIndexAt(final int x);

    void setSelection(int column);

    void setValue(int column, float value);

    void setScale(float value);

    int getColumn(int column);

    ChartEntry getEntry(int i);

    void setZoom(float zoomLevel);

    void removeEntry(int column);

    RectF toRect(float column, float top);

    float getOffset(int column);

}
