package selection;

/** Hears which photo of a list is tapped, by its index. */
public interface OnPhotoSelectedListener {
    void onPhotoSelected(int index);
}
