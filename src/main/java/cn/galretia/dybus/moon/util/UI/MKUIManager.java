package cn.galretia.dybus.moon.util.UI;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
    public static int dpToPx(Context context, float dp) {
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
        fitHeight(listView, 1, 0, listView.getDividerHeight());
    }

    /**
     * Gives the grid numColumns columns and sets its layout height as fitHeight does.
     */
    public static void modifyGrid(GridView gridView, int numColumns) {
        gridView.setNumColumns(numColumns);
        fitHeight(gridView, numColumns, gridView.getHorizontalSpacing(), gridView.getVerticalSpacing());
    }

    /**
     * Sets the layout height of view to the height of all its rows of numColumns cells (the
     * tallest cell of each row), the vertical spacing between rows and its padding.
     */
    private static void fitHeight(AbsListView view, int numColumns, int horizontalSpacing,
            int verticalSpacing) {
        ListAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = childWidthSpec(view, numColumns, horizontalSpacing);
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
                View item = adapter.getView(position, null, view);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            total += rowHeight;
        }
        if (rows > 1) {
            total += verticalSpacing * (rows - 1);
        }
        total += view.getPaddingTop() + view.getPaddingBottom();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = total;
        view.setLayoutParams(params);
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
