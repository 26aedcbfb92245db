/*
 * Shows ImageEntry thumbnails in a RecyclerView with Picasso, highlights one selected row by
 * background colour, and reports taps to an ItemListener. The adapter itself is the click listener
 * of every row view. It finds the tapped position through the RecyclerView it stores in
 * onAttachedToRecyclerView.
 */
package sweet.face.mvp.task.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import adapter.SelectableAdapter;
import app.bitmap.BitmapRecycler;
import beauty.picshop.sweet.face.camera.R;
import image.ImageEntry;

@SuppressLint("InflateParams")
public class ImageListAdapter extends SelectableAdapter<ImageListAdapter.ImageViewHolder> implements View.OnClickListener
{

	public interface ItemListener
	{

		void onPositionClicked(int position);
		void onItemPicked(ImageEntry itemEntry, int position);
	}

	public static class ImageViewHolder extends RecyclerView.ViewHolder
	{


		public ImageView imageView;
		private RelativeLayout container;

		public ImageViewHolder(View itemView, boolean circleImage)
		{
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.img_item);
			container = (RelativeLayout) itemView.findViewById(R.id.item_container);

			if (!circleImage)
			{
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}
	private int layoutId;
	public ArrayList<ImageEntry> items;
	ItemListener itemListener;
	RecyclerView recyclerView;
	int selectedColor;
	int normalColor;
	boolean centerCrop;
	boolean highlightOnSelect;
	/**
	 * Starts at 0 as an int field, so the first row is highlighted until clearSelection or
	 * setSelectedPosition changes it.
	 */
	int selectedPosition;
	int itemSize;
	private Context context;

	@Override
	public void clearSelection()
	{
		selectedPosition = RecyclerView.NO_POSITION;
	}

	public ImageListAdapter(Context context, ArrayList<ImageEntry> items, ItemListener itemListener, int selectedColor, int normalColor, boolean centerCrop, boolean highlightOnSelect, int layoutId)
	{
		this.items = items;
		this.itemListener = itemListener;
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		this.centerCrop = centerCrop;
		this.highlightOnSelect = highlightOnSelect;
		this.context = context;
		this.layoutId = layoutId;
		itemSize = BitmapRecycler.dimensionToPixels(context, TypedValue.COMPLEX_UNIT_DIP, 500.f);
	}

	@Override
	public void onBindViewHolder(ImageViewHolder holder, int position)
	{
		loadImage(holder, items.get(position), position);
		holder.container.setBackgroundColor(selectedPosition == position ? selectedColor : normalColor);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
	}

	@Override
	public void onClick(View v)
	{
		onItemClick(recyclerView.getChildAdapterPosition(v));
	}

	/**
	 * centerCrop decides both the row scale type and the callback: true sends the entry to
	 * onItemPicked, false sends only the position to onPositionClicked.
	 */
	public void onItemClick(int pos)
	{
		if (centerCrop)
		{
			itemListener.onItemPicked(items.get(pos), pos);
		}
		else
		{
			itemListener.onPositionClicked(pos);
		}

		if (highlightOnSelect)
		{
			setSelectedPosition(pos);
		}
	}

	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(layoutId, null);
		ImageViewHolder imageViewHolder = new ImageViewHolder(view, centerCrop);
		view.setOnClickListener(this);
		return imageViewHolder;
	}

	public void setItems(ArrayList<ImageEntry> items)
	{
		this.items = items;
		notifyDataSetChanged();
	}


	public void loadImage(ImageViewHolder h, ImageEntry item, int position)
	{

		RequestCreator req;
		if (item.local)
		{
			File imgFile = new File(item.getFilePath());
			// A local entry whose file is gone returns without loading, after clearing any image
			// the row showed before.
			if (!imgFile.exists())
			{
				Picasso.get().cancelRequest(h.imageView);
				h.imageView.setImageDrawable(null);
				return;
			}
			req = Picasso.get().load(Uri.fromFile(imgFile));
		}
		else
		{
			req = Picasso.get().load(item.source);
		}

		// Width 400 with height 0 keeps the aspect ratio; onlyScaleDown leaves images narrower
		// than 400 px at their own size.
		req.resize(400, 0)
			.onlyScaleDown()
			.placeholder(R.color.light_mountain_mist)
			.into(h.imageView);
	}


	/**
	 * Notifies both the old and the new row so each rebinds and gets its background recoloured.
	 */
	public void setSelectedPosition(int position)
	{
		ImageListAdapter.this.notifyItemChanged(selectedPosition);
		selectedPosition = position;
		ImageListAdapter.this.notifyItemChanged(position);
	}


}
