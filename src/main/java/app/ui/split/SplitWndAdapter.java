/*
 * Lists split-window rows, each grouping four window ids. The constructor packs the flat id array
 * into rows of four and pads the last row with zeros. getView labels each slot with its id plus
 * one and blanks the padding. It then tints the row by whether selectedIndex falls in the row's
 * span, with highlighted choosing the strong or the half colour.
 */
package app.ui.split;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cz.czeye.R;

import java.lang.reflect.Array;

public class SplitWndAdapter extends BaseAdapter {

    public Context context;
    /**
     * One int[4] per row; unused slots in the last row hold 0.
     */
    public int[][] windowIds;
    public int selectedIndex;
    public boolean highlighted;
    /**
     * Length of the flat input, used to tell a real id of 0 in row 0 from padding.
     */
    private int idCount;

    public SplitWndAdapter(Context context, int[] windowIds) {
        this.context = context;
        this.idCount = windowIds.length;
        // Ceiling division: 6 ids give 1 row plus a remainder, so 2 rows, [a,b,c,d] and [e,f,0,0].
        int rows = windowIds.length / 4;
        if (windowIds.length % 4 != 0) {
            rows++;
        }
        // Produces a zero-filled int[rows][4]; an empty input gives 0 rows and an empty list.
        this.windowIds = (int[][]) Array.newInstance(int.class, rows, 4);
        for (int index = 0; index < windowIds.length; index++) {
            int row = index / 4;
            int col = index % 4;
            this.windowIds[row][col] = windowIds[index];
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        // The count is the number of rows of four, not the number of ids.
        return windowIds.length;
    }

    @Override
    public Object getItem(int position) {
        if (windowIds != null && position < windowIds.length) {
            return windowIds[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder must be fully populated by getView, because every line and text view is
     * dereferenced.
     */
    public final void tintViews(SplitWndViewHolder viewHolder, int color) {
        viewHolder.line1.setBackgroundColor(color);
        viewHolder.line2.setBackgroundColor(color);
        viewHolder.line3.setBackgroundColor(color);
        viewHolder.line4.setBackgroundColor(color);
        viewHolder.line5.setBackgroundColor(color);
        viewHolder.line6.setBackgroundColor(color);
        viewHolder.lineTop.setBackgroundColor(color);
        viewHolder.lineMid.setBackgroundColor(color);
        viewHolder.lineBottom.setBackgroundColor(color);
        viewHolder.text1.setTextColor(color);
        viewHolder.text2.setTextColor(color);
        viewHolder.text3.setTextColor(color);
        viewHolder.text4.setTextColor(color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SplitWndViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new SplitWndViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_split_wnd, parent, false);
            viewHolder.line1 = view.findViewById(R.id.line1);
            viewHolder.line2 = view.findViewById(R.id.line2);
            viewHolder.line3 = view.findViewById(R.id.line3);
            viewHolder.line4 = view.findViewById(R.id.line4);
            viewHolder.line5 = view.findViewById(R.id.line5);
            viewHolder.line6 = view.findViewById(R.id.line6);
            viewHolder.lineTop = view.findViewById(R.id.line_top);
            viewHolder.lineMid = view.findViewById(R.id.line_mid);
            viewHolder.lineBottom = view.findViewById(R.id.line_bottom);
            viewHolder.text1 = (TextView) view.findViewById(R.id.text1);
            viewHolder.text2 = (TextView) view.findViewById(R.id.text2);
            viewHolder.text3 = (TextView) view.findViewById(R.id.text3);
            viewHolder.text4 = (TextView) view.findViewById(R.id.text4);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SplitWndViewHolder) view.getTag();
        }

        int[] wndId = windowIds[position];
        // Always true, because the constructor builds every row four wide.
        if (wndId.length == 4) {
            // The first slot is always labeled, showing id + 1, so id 0 reads "1".
            viewHolder.text1.setText(String.valueOf(wndId[0] + 1));
            // Slots past the first are blank when their id is 0, which is how padding appears. Real
            // slots in row 0 are exempt because id 0 is a real window there.
            if ((position == 0 && 1 < idCount) || wndId[1] >= 1) {
                viewHolder.text2.setText(String.valueOf(wndId[1] + 1));
            } else {
                viewHolder.text2.setText("");
            }
            // With ids [0,1], idCount is 2 and row 0 is [0,1,0,0]: text2 shows "2" since 1 < 2,
            // while text3 is blank since 2 < 2 fails and its id is 0.
            if ((position == 0 && 2 < idCount) || wndId[2] >= 1) {
                viewHolder.text3.setText(String.valueOf(wndId[2] + 1));
            } else {
                viewHolder.text3.setText("");
            }
            if ((position == 0 && 3 < idCount) || wndId[3] >= 1) {
                viewHolder.text4.setText(String.valueOf(wndId[3] + 1));
            } else {
                viewHolder.text4.setText("");
            }
        }

        // Only the row's first id and a span of four are tested, so row [4,5,6,7] with
        // selectedIndex 6 passes because 4 <= 6 < 8.
        if (wndId[0] <= selectedIndex && wndId[0] + 4 > selectedIndex) {
            if (highlighted) {
                // The strong theme colour is used when highlighted, the half colour otherwise;
                // rows outside the span get the light colour.
                tintViews(viewHolder, context.getResources().getColor(R.color.theme_color));
            } else {
                tintViews(viewHolder, context.getResources().getColor(R.color.half_theme_color));
            }
        } else {
            tintViews(viewHolder, context.getResources().getColor(R.color.light_theme_color));
        }

        // Every path sets the texts and the tint, so a recycled view carries no stale state from
        // its earlier row.
        return view;
    }

    public class SplitWndViewHolder {
        /**
         * The line views are only tinted by tintViews and are not otherwise changed.
         */
        public View line1, line2, line3, line4, line5, line6;
        public View lineTop, lineMid, lineBottom;
        public TextView text1, text2, text3, text4;
    }
}
