package model;

import java.util.ArrayList;
import java.util.List;

import com.garreza.picshop.model.GridViewItem;

/**
 * One folder of photos. The picker fills bucketId, name, coverId and the parallel imageIds and
 * orientations from the media store, then gridItems; the saved-photos gallery fills items and the
 * parallel paths.
 */
public class Album {
    public int bucketId;
    public String name;
    public long coverId;
    public List<Long> imageIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<GridViewItem> gridItems = new ArrayList<>();
    public List<GridViewItem> items = new ArrayList<>();
    public List<String> paths = new ArrayList<>();
}
