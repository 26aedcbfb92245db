package sweet.face.mvp.task.delegate;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.ssca.ssca.R;

import java.util.ArrayList;

import imaging.BitmapUtils;
import model.ColorItem;
import picker.ColorPickerBuilder;

/**
 * Edits the source with a StrokeView and reports the result through BrushCallback. setSource must
 * be called before onCreateView, because StrokeView is built from sourceBitmap there.
 */
public class BrushFragment extends Fragment {
    // Biến giao diện
    RelativeLayout canvasLayout, previewContainer; // Container cho canvas và vùng hiển thị xem trước
    SeekBar strokeSeekBar, redSeekBar, alphaSeekBar; // Seek bar điều chỉnh cho nét vẽ
    TextView sizeLabel, redLabel, alphaLabel; // Nhãn cho các thanh điều chỉnh
    ImageButton colorButton; // Nút màu chọn
    RecyclerView colorList; // Danh sách màu
    private final long delayMillis = 50; // Độ trễ
    private int pendingCount = 0, defaultStroke = 35; // Bộ đếm và kích thước nét vẽ mặc định
    private long lastTouchTime = 0; // Thời điểm bắt đầu kéo thanh nét vẽ
    private int screenWidth, screenHeight; // Chiều rộng và chiều cao của màn hình

    private FragmentActivity activity; // Tham chiếu đến activity
    private Bitmap sourceBitmap; // Bitmap nguồn để vẽ
    private StrokeView strokeView; // View cho chức năng vẽ

    // Hàm không làm gì với màu sắc
    private static void ignoreColor(int color) {
    }

    private void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (strokeView != null) {
            strokeView.setColorFill(selectedColor); // Đặt màu vẽ
        }
    }

    /**
     * Cancel leaves the current stroke color unchanged.
     */
    private static void onDialogCancel(DialogInterface dialog, int which) {

    }

    // Tạo một instance của BrushFragment
    public static BrushFragment newInstance() {
        return new BrushFragment();
    }

    // Hiển thị bộ chọn màu
    private void showColorPicker() {
        // The picker always opens on white, whatever the current stroke color is.
        ColorPickerBuilder colorDialog = ColorPickerBuilder.create(getContext())
                .title("Color Picker") // Tiêu đề của bộ chọn màu
                .initialColor(Color.WHITE) // Màu khởi tạo
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER) // Kiểu bánh xe màu
                .density(12) // Mật độ
                .onColorChanged(BrushFragment::ignoreColor) // Gọi hàm khi màu thay đổi
                .positiveButton("OK", this::onColorSelected) // Nút xác nhận
                .negativeButton("Cancel", BrushFragment::onDialogCancel); // Nút hủy

        colorDialog.build().show(); // Hiển thị hộp thoại
    }

    // Cài đặt danh sách màu
    private void setupColorList() {
        ArrayList<ColorItem> stickersList = new ArrayList<>(); // Danh sách màu
        // Thêm các màu từ tài nguyên
        for (int i = 0; i < getResources().getStringArray(R.array.palette_fg_colors).length; i++) {
            stickersList.add(new ColorItem(getResources().getStringArray(R.array.palette_fg_colors)[i], i == 0));
        }
        // Inserted after the palette loop, so the picker entry takes position 0 and palette color
        // i sits at i + 1. The first palette color is the one flagged true.
        stickersList.add(0, new ColorItem("colorPicker", false)); // Thêm chọn màu mới

        // Khởi tạo bộ điều hợp cho danh sách màu
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(stickersList, activity, position -> applyColor(stickersList, position));

        colorAdapter.setSelectListener(this::openColorPicker); // Lắng nghe sự kiện chọn màu mở bộ chọn

        // Cài đặt bố cục cho RecyclerView
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(lm);
        colorList.setAdapter(colorAdapter);
    }

    // Liên kết các view trong layout
    private void bindViews(View view) {
        strokeSeekBar = view.findViewById(R.id.seekBarStroke);
        redSeekBar = view.findViewById(R.id.seekBarRed);
        alphaSeekBar = view.findViewById(R.id.seekBarAlpha);

        canvasLayout = view.findViewById(R.id.canvasLayout);
        previewContainer = view.findViewById(R.id.previewContainer);

        sizeLabel = view.findViewById(R.id.tvCurrentValue);
        redLabel = view.findViewById(R.id.tvCurrentValue2);
        alphaLabel = view.findViewById(R.id.tvCurrentValue3);

        colorButton = view.findViewById(R.id.ibColor);
        colorList = view.findViewById(R.id.rvColors);

        view.findViewById(R.id.ibDone).setOnClickListener(this::onSaveClick); // Nút lưu
        view.findViewById(R.id.ibCancel).setOnClickListener(this::onCancelClick); // Nút hủy
    }

    // Đặt màu được chọn cho StrokeView
    private void applyColor(ArrayList<ColorItem> stickersList, int position) {
        // Position 0 holds "colorPicker", which is no colour: it opens the wheel, like its button.
        if (position == 0) {
            openColorPicker();
            return;
        }
        if (strokeView != null) {
            String colorString = stickersList.get(position).getColor();
            int colorInt = Color.parseColor(colorString);
            strokeView.setColorFill(colorInt);
        }
    }

    private void openColorPicker() {
        showColorPicker();
    }

    private void onSaveClick(View view) {
        // Without a callback, save and cancel do nothing.
        if (callback != null) {
            Bitmap editedBitmap = BitmapUtils.copy(strokeView.getFinalBitmap());
            callback.onSaved(editedBitmap); // Gọi phương thức lưu trong callback
        }
    }

    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onClose(false); // Gọi phương thức đóng editor trong callback
        }
    }

    // Xử lý sự kiện nhấn vào Color Button
    private void onColorButtonClick(View view) {
        showColorPicker();
    }

    // Phương thức để đóng editor từ bên ngoài
    public void closeEditor() {
        if (callback != null) {
            // Same as the cancel button: closes with restore set to false.
            callback.onClose(false); // Gọi phương thức đóng editor trong callback
        }
    }

    private OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls skip this branch, which is why the layout listener
            // sets the width itself.
            if (fromUser) {
                // Width is progress divided by 2.5, so progress 35 gives 14. The label shows the
                // raw progress.
                strokeView.setStrokeWidth((float) progress / 2.5f);
                sizeLabel.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
        }
    };

    protected void setupListeners() {
        strokeSeekBar.setOnSeekBarChangeListener(seekListener);

        redSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Listener cho alphaSeekBar
        alphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Needs sourceBitmap already set by setSource.
        strokeView = new StrokeView(getActivity(), sourceBitmap);

        screenWidth = getResources().getDisplayMetrics().widthPixels; // Lấy chiều rộng màn hình
        screenHeight = getResources().getDisplayMetrics().heightPixels; // Lấy chiều cao màn hình


        ViewTreeObserver vto = canvasLayout.getViewTreeObserver(); // Quan sát bố cục của canvasLayout
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the body runs only once, on the first layout pass.
                canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); // Ngừng lắng nghe
                float topMargin = getResources().getDimension(com.ssca.ssca.R.dimen.dimen_80dp); // Lấy khoảng cách trên
                // Height is the screen height minus the 80dp top margin.
                strokeView.setHeightScreen((int) (screenHeight - topMargin)); // Đặt chiều cao cho strokeView
                strokeView.setWidthScreen(screenWidth); // Đặt chiều rộng cho strokeView
                // Added only after its size has been set.
                previewContainer.addView(strokeView); // Thêm strokeView vào container

                // Set directly, since the setProgress below does not reach the fromUser branch.
                strokeView.setStrokeWidth(defaultStroke / 2.5f); // Đặt độ dày nét vẽ
                strokeSeekBar.setProgress(defaultStroke); // Cập nhật SeekBar
                sizeLabel.setText(String.valueOf(defaultStroke)); // Cập nhật nhãn kích thước
            }
        });

        colorButton.setOnClickListener(this::onColorButtonClick); // Thiết lập sự kiện cho nút màu

        setupColorList(); // Thiết lập danh sách màu
    }

    public void setSource(Bitmap bitmap) {
        // Bitmap.copy with true makes a new mutable bitmap, so resizing works on that and not on
        // the caller's bitmap.
        sourceBitmap = BitmapUtils.resize(bitmap.copy(bitmap.getConfig(), true), 130, 512, 512);
    }

    // Tạo và trả về view của Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brush_fragment, container, false);
        // Set before setupListeners, which passes it to the color adapter.
        activity = getActivity();
        bindViews(view);
        setupListeners();

        return view; // Trả về view đã tạo
    }

    // Interface callback để xử lý khi lưu hoặc đóng
    private BrushCallback callback;

    /**
     * Every path in this fragment calls onClose with false.
     */
    public interface BrushCallback {
        void onSaved(Bitmap editedBitmap); // Gọi khi lưu

        void onClose(boolean restore); // Gọi khi đóng
    }

    // Phương thức để thiết lập callback
    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }



}
