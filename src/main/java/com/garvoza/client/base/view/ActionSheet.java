/*
 * Shows a trip menu in a popup anchored to a view and reports the chosen action code, not the row
 * position, to a listener. The constructor fixes which codes are offered, based on order type and
 * status. show turns those codes into labels and maps a clicked row back to its code.
 */
package com.garvoza.client.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程页"更多"菜单, 在anchor下弹出: 1催单 2取消订单 3客服电话 4紧急电话 5分享行程(只有专车, type 2).
 * 开始服务(status 4)以后不能再取消.
 */
public class ActionSheet {

    public interface OnActionSelectListener {
        void onActionSelect(int which);
    }

    private static final String[] NAMES = {"催单", "取消订单", "客服电话", "紧急电话", "分享行程"};

    private final Context context;
    private final List<Integer> actions = new ArrayList<>();
    private OnActionSelectListener listener;

    public ActionSheet(Context context, int type, int status) {
        this.context = context;
        // Codes run from 1 to 4, or from 1 to 5 for type 2, and code 2 is dropped once status
        // reaches 4. For type 2 with status 5 the list is [1, 3, 4, 5]; for type 1 with status 2
        // it is [1, 2, 3, 4].
        for (int i = 1; i <= (type == 2 ? 5 : 4); i++) {
            if (i != 2 || status < 4) {
                actions.add(i);
            }
        }
    }

    public void setOnActionSelectListener(OnActionSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        List<String> names = new ArrayList<>();
        for (int action : actions) {
            // Codes are 1-based while NAMES is 0-based, hence the minus one.
            names.add(NAMES[action - 1]);
        }
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(anchor);
        popup.setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The popup is dismissed before the callback, so the menu closes even when no listener
            // is set. When code 2 has been removed, tapping the second row reports code 3.
            popup.dismiss();
            if (listener != null) {
                listener.onActionSelect(actions.get(position));
            }
        });
        popup.show();
    }
}
