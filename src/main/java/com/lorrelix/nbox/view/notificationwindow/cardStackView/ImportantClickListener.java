/*
 * Toggles whether the sender of a card's notification is an important contact when the card's
 * important icon is tapped. It reads the notification that setNotification bound, then adds or
 * deletes the package and title pair through the presenter singleton and logs a matching analytics
 * event. It then updates the star icon and the main icon to the new state. In both branches it
 * then leaves importance mode, turns move and click back on, tells the card's event listener, and
 * shrinks the contact-setting layer toward the icon.
 */
package com.lorrelix.nbox.view.notificationwindow.cardStackView;

import android.util.Log;
import android.view.View;

import com.lorrelix.nbox.R;
import com.lorrelix.nbox.analytics.Analytics;
import com.lorrelix.nbox.presenter.ImportantContactsPresenter;
import com.lorrelix.nbox.util.AppContext;

class ImportantClickListener implements View.OnClickListener
{
    final NotificationCardView cardView;

    ImportantClickListener(NotificationCardView cardView)
    {
        this.cardView = cardView;
    }

    @Override
    public void onClick(View view)
    {
        Log.d("NotificationCardView", "mIptClickListener, click()");
        // A card that was never bound, or was bound with null, has no notification, so the tap is
        // logged and ignored.
        if (cardView.notification == null) {
            Log.e("NotificationCardView", "onImpClick(),mNotification == null");
            return;
        }
        // Current membership decides the direction: a sender that is not yet important is added,
        // and one that is already important is deleted.
        if (!ImportantContactsPresenter.getInstance().isImportantContact(cardView.notification)) {
            Log.i("NotificationCardView", "isImportantContact notification pkg:" + cardView.notification.packageName + " name:" + cardView.notification.title);
            Log.i("NotificationCardView", "isImportantContact addContact");
            Analytics.logEvent("important_contact_add", cardView.notification.packageName);
            ImportantContactsPresenter.getInstance().addContact(AppContext.getInstance().getContext(), cardView.notification.packageName, cardView.notification.title);

            // imp_n is the same drawable setNotification shows for an important contact, so a
            // rebind shows the same state.
            cardView.importantIcon.setImageResource(R.drawable.imp_n);
            // Without a large icon nothing is saved, and the main icon stays the app icon.
            if (cardView.notification.largeIcon != null) {

                cardView.icon.setImageBitmap(cardView.notification.largeIcon);

                ImportantContactsPresenter.getInstance().saveLargeIcon(cardView.notification);
            }
        } else {
            Log.i("NotificationCardView", "isImportantContact deleteContact");
            Analytics.logEvent("important_contact_delete", cardView.notification.packageName);
            ImportantContactsPresenter.getInstance().deleteContact(AppContext.getInstance().getContext(), cardView.notification.packageName, cardView.notification.title);

            cardView.importantIcon.setImageResource(R.drawable.imp);
            // Puts back the app icon that setNotification stored, replacing any large icon shown
            // while the contact was important.
            cardView.icon.setImageDrawable(cardView.defaultIcon);
        }
        // Leaving the mode gives back the move and click that handleLongClick turned off.
        cardView.importanceMode = false;
        cardView.setCanMove(true);
        cardView.setCanClick(true);
        if (null != cardView.eventListener) {
            // eventListener may be unset, so the icon callback is optional.
            cardView.eventListener.onImportantIconClick(cardView, cardView.importantIcon);
        }
        // The layer is hidden by the collapse animation's end listener, not at once.
        cardView.collapseToImportantIcon(cardView.setContactLayout);
    }
}
