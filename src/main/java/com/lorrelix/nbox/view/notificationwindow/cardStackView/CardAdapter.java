/*
 * Supplies NotificationCardView cards for the stack. The data comes from the notification map and
 * active-key list held by NotificationPresenter, and both references are read once, when the
 * adapter is built. The count is the map's size. getView turns a position into a key by counting
 * back from the end of the key list, so position 0 is the newest key. getItem and getItemId return
 * null and 0, so cards come only through getView.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.presenter.NotificationPresenter;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.DensityUtil;
import com.lorrelix.nbox.view.notificationwindow.NotificationWindow;

import java.util.List;
import java.util.Map;

public class CardAdapter extends BaseAdapter {
    private Map notifications;
    private List notificationOrder;
    private int cardWidth;
    Context context;
    NotificationWindow window;

    public CardAdapter(NotificationWindow window) {
        this.window = window;
        refreshData();
    }

    private void refreshData() {
        cardWidth = DensityUtil.dpToPx(AppContext.getInstance().getContext(), 180);
        notifications = NotificationPresenter.getInstance().getNotifications();
        notificationOrder = NotificationPresenter.getInstance().getActiveKeys();
    }

    @Override
    public int getCount() {
        int count = 0;
        if(notifications != null)
        {
            Log.d("CardAdapter", "getCount: "+ notifications.size());
            count = notifications.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CardAdapter", "index: " + position);
        View view;
        // A recycled card, such as the one removeTop just dropped, is reused and only receives new
        // data below.
        if (convertView == null) {
            context = parent.getContext();
            view = new NotificationCardView(parent.getContext());
        }
        else {
            view = convertView;
        }

        // With five notifications, position 0 reads key index 4 and position 4 reads key index 0.
        // The key list must hold at least as many keys as the map has entries.
        if(notifications != null) {
            // cards are indexed from the newest notification
            NotificationInfo notificationInfo = (NotificationInfo) notifications.get(notificationOrder.get(getCount()-position-1));
            ((NotificationCardView) view).setNotification(notificationInfo, position);
        }
        return view;
    }
}
