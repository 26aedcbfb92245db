/*
 * Stand-in for DivKit's scroll direction (com.yandex.div.core.view2.items.Direction), which app.recycler.ScrollUtilsKt
 * switches on: the two values it names.
 */
package com.yandex.div.core.view2.items;

public enum Direction {
    PREVIOUS, NEXT
}
