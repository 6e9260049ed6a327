package cn.galretia.dybus.moon.util.UI;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * <p><b>类名称：</b>MKUIManager</p>
 * <p><b>类描述：</b>界面尺寸工具</p>
 */
public class MKUIManager {

    /**
     * dp to pixels, rounded: 42 dp at density 2 gives 84.
     */
    public static int dp_ToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Screen size in dp (not pixels): a 1080 px wide screen at density 3 gives width 360.
     */
    public static MKDeviceBounds device(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new MKDeviceBounds((int) (metrics.widthPixels / metrics.density),
                (int) (metrics.heightPixels / metrics.density));
    }

    /**
     * Sets the list's layout height to the height of all its rows (headers and footers included),
     * dividers and padding, so a ListView inside a ScrollView shows every row. The height is left
     * in getLayoutParams().height.
     */
    public static void modifyListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = childWidthSpec(listView, 1, 0);
        int total = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        if (count > 1) {
            total += listView.getDividerHeight() * (count - 1);
        }
        total += listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = total;
        listView.setLayoutParams(params);
    }

    /**
     * Gives the grid numColumns columns and sets its layout height to the height of all its rows
     * (the tallest cell of each row), vertical spacing and padding.
     */
    public static void modifyGrid(GridView gridView, int numColumns) {
        gridView.setNumColumns(numColumns);
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = childWidthSpec(gridView, numColumns, gridView.getHorizontalSpacing());
        int count = adapter.getCount();
        int rows = (count + numColumns - 1) / numColumns;
        int total = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int col = 0; col < numColumns; col++) {
                int position = row * numColumns + col;
                if (position >= count) {
                    break;
                }
                View item = adapter.getView(position, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            total += rowHeight;
        }
        if (rows > 1) {
            total += gridView.getVerticalSpacing() * (rows - 1);
        }
        total += gridView.getPaddingTop() + gridView.getPaddingBottom();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = total;
        gridView.setLayoutParams(params);
    }

    /**
     * Lays the activity out under a transparent status bar; call it before setContentView.
     */
    public static void fullScreen(Activity activity) {
        MKWindowManager.fullWindow(activity);
    }

    /**
     * Width a cell gets when the view is split into columns. Before the view is laid out the
     * screen width stands in for its width.
     */
    private static int childWidthSpec(View view, int columns, int spacing) {
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
        }
        width = width - view.getPaddingLeft() - view.getPaddingRight() - spacing * (columns - 1);
        if (width <= 0) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(width / columns, View.MeasureSpec.EXACTLY);
    }
}
