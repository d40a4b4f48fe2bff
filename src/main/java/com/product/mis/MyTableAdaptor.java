/*
 * Adapts a two-dimensional string array to the SampleTableAdapter grid, shifting every row and
 * column index by one so that array row 0 and column 0 act as headers. Header cells (row -1) get
 * the header layout, and all other cells get the plain item layout. A click on a data cell takes
 * the value in array column 1 of that row as a user id and starts DataFetchToListview. That task
 * reads the header names of formId, queries the score view for the user, and then either opens
 * CommonReportsActivity or shows a toast. Only the four-argument constructor sets the table; with
 * the one-argument constructor, the counts fall back to 0.
 */
package com.product.mis;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;

import com.norrorex.spearon.CommonReportsActivity;
import com.norrorex.spearon.R;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.FormHeadersT;
import com.product.table.core.SampleTableAdapter;
import com.product.utilities.MyUtilities;

import java.util.ArrayList;

public class MyTableAdaptor extends SampleTableAdapter {
    private final int width;
    private final int height;
    /**
     * Source grid; row 0 feeds the column headers and column 0 feeds the row headers, so adapter
     * index n maps to array index n + 1.
     */
    private String[][] table;
    private Context context;
    private String formId, title;

    public MyTableAdaptor(Context context) {
        super(context);
        this.context = context;
        Resources resources = context.getResources();
        width = resources.getDimensionPixelSize(R.dimen.table_width);
        height = resources.getDimensionPixelSize(R.dimen.table_height);
    }

    public MyTableAdaptor(Context context, String[][] table, String title, String formId) {
        super(context);
        this.table = table;
        this.context = context;
        this.formId = formId;
        this.title = title;
        Resources resources = context.getResources();
        width = resources.getDimensionPixelSize(R.dimen.table_width);
        height = resources.getDimensionPixelSize(R.dimen.table_height);
    }

    @Override
    public int getRowCount() {
        // A null table throws here and the catch returns 0; a 5x4 array gives 4 rows, because row
        // 0 is the header.
        int length = 0;
        try {
            length = table.length - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public int getColumnCount() {
        int length = 0;
        try {
            // Same offset for columns, so a 5x4 array reports 3 columns; an empty or null table
            // throws, and the catch returns 0.
            length = table[0].length - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public int getWidth(int column) {
        // Column 0 gets a fixed width of 5 pixels, while every other column, including the
        // row-header column -1, uses the table_width dimension.
        if (column == 0)
            return 5;
        else
            return width;
    }

    @Override
    public int getHeight(int row) {
        return height;
    }

    @Override
    public String getCellString(int row, int column) {
        // Header cells use negative indexes: (-1, 2) reads table[0][3], and (3, -1) reads
        // table[4][0].
        return table[row + 1][column + 1].toString();
    }

    @Override
    public int getLayoutResource(int row, int column) {
        final int layoutResource;
        // getItemViewType yields only 0 or 1, so the default branch is not reached by this class's
        // own view types.
        switch (getItemViewType(row, column)) {
            case 0:
                layoutResource = R.layout.table_item_header;
                break;
            case 1:
                layoutResource = R.layout.table_item;
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return layoutResource;
    }

    @Override
    public int getItemViewType(int row, int column) {
        return row < 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onClick(View v) {
        // Cells carry their row as the default tag and their column under the table_item_header
        // key; row -1 marks the header row, and a click on it does nothing.
        int row = Integer.parseInt("" + v.getTag());
        if (row != -1) {
            String userid = "" + table[row + 1][1];
            int column = Integer.parseInt("" + v.getTag(R.layout.table_item_header));
            DataFetchToListview dataFetchToListview = new DataFetchToListview(userid, column, row);
            dataFetchToListview.execute("");
        }
    }

    /**
     * Maps codes 2, 3, 4 and 5 to "1", "2", "3" and "0"; any other code leaves the empty string.
     */
    private String getType(int cCode) {
        String type = "";
        if (MyUtilities.isNull(cCode + ""))
            if (cCode == 2)
                type = "1";
            else if (cCode == 3)
                type = "2";
            else if (cCode == 4)
                type = "3";
            else if (cCode == 5)
                type = "0";
        return type;
    }

    class DataFetchToListview extends AsyncTask<String, Integer, ArrayList<Object>> {
        private String uid;
        private int column;
        private int row;

        public DataFetchToListview(String uid, int column, int row) {
            this.uid = uid;
            this.column = column;
            this.row = row;
        }

        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<Object> doInBackground(String... urls) {
            // Collects every header name of form formId from HEADERS, then queries the
            // ScoreT<formId> view for uid with those names; any exception leaves the empty list,
            // which leads to the toast.
            ArrayList<Object> dataList = new ArrayList<>();
            try {
                ArrayList<Object> headersList = DBUtil.getDBUtil(context).getAllValuesFromTable("HEADERS", "fid ='" + formId + "'", new FormHeadersT());
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; i < headersList.size(); i++) {
                    list.add(((FormHeadersT) headersList.get(i)).getFormHeader());
                }
                dataList = DBAPI.getInstance(context).getImmediateScoreEmployesFromTableView("ScoreT" + formId, list, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataList;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> dataList) {
            // Opens the report screen for uid only when the query returned rows;
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
            try {
                if (dataList.size() > 0) {
                    Intent i = new Intent(context, CommonReportsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("formId", "64");
                    i.putExtra("formName", "Reports");
                    i.putExtra("userid", uid);
                    i.putExtra("type", "2");
                    context.startActivity(i);
                } else {
                    MyUtilities.showToast(context, "No child ...!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
