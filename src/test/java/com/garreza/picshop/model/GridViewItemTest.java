/*
 * Writes a GridViewItem into an Android Parcel, reads it back through CREATOR and checks that its
 * title, position, image id, media type and selected count survive.
 */
package com.garreza.picshop.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewItemTest {

    @Test
    public void aParcelledItemKeepsItsImageAndPickCount() {
        GridViewItem item = new GridViewItem(null, "Camera", 3, false, 42L, 90);
        item.setSelectedCount(2);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound before reading.
        parcel.setDataPosition(0);
        GridViewItem copy = GridViewItem.CREATOR.createFromParcel(parcel);
        assertEquals("Camera", copy.getTitle());
        assertEquals(3, copy.getPosition());
        assertEquals(42L, copy.getImageId());
        assertEquals(90, copy.mediaType);
        assertEquals(2, copy.getSelectedCount());
    }
}
