/*
 * Keeps the user's important contacts per app and decides whether a notification comes from one of
 * them. init must run first, because it loads the contact store that the add, delete, list and
 * lookup methods all read. For packages matched by isQqApp, names are reduced by extractQqName
 * before they are stored, deleted, matched or turned into icon keys, so a counted title such as
 * "Team (3条新消息)" maps to the stored name "Team". Large icons are saved as PNG files named by
 * makeIconKey. deleteContact removes the contact's icon file and, once the app's last contact is
 * gone, turns off that app's contact filter preference.
 */
package com.lorrelix.nbox.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrelix.nbox.manager.ImportantContact;
import com.lorrelix.nbox.manager.ImportantContactManager;
import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.AppContext;
import com.lorrelix.nbox.util.LogUtil;
import com.lorrelix.nbox.util.PreferenceUtil;
import com.lorrelix.nbox.view.main.ImportantContactView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImportantContactsPresenter {
    private static ImportantContactsPresenter instance;
    /**
     * Screen that is refreshed after each add or delete; when it is null, the data still changes
     * but nothing redraws.
     */
    ImportantContactView view;
    private Context context = null;
    private ImportantContactManager database;

    private ImportantContactsPresenter() {
    }

    // 实现单例
    public static synchronized ImportantContactsPresenter getInstance() {
        if (instance == null) {
            instance = new ImportantContactsPresenter();
        }

        return instance;
    }

    /**
     * packageName must be non-null, since equals is called on it.
     */
    public static boolean isQqApp(String packageName) {
        return packageName.equals("com.tencent.mobileqq");
    }

    /**
     * Strips the trailing " (n条新消息)" count from a title. For "Team (3条新消息)", the last " (" is at
     * index 4, so the result is "Team". A null title gives null. A title without the marker, or
     * one whose " (" is at index 0, comes back unchanged.
     */
    public static String extractQqName(String title) {
        String result = title;
        if (title == null) {
            result = null;
        } else if (title.contains("条新消息)")) {
            int nIndex = title.lastIndexOf(" (");
            if (nIndex <= 0) {
                LogUtil.debug("ImportantContactsPresenter", "getQQNameFromTitle aaa title:" + title);
            } else {

                result = title.substring(0, nIndex);
                LogUtil.debug("ImportantContactsPresenter", "getQQNameFromTitle name:" + result);

            }
        } else {
            LogUtil.debug("ImportantContactsPresenter", "getQQNameFromTitle aaa bbb title:" + title);
        }

        return result;
    }

    /**
     * Called by deleteContact after the removal. Returns true when no stored contact of
     * packageName has a name other than contactName, so a leftover entry with that same name still
     * counts as the last one. A null contact list returns false, which leaves the filter
     * preference untouched.
     */
    private boolean isLastContactOfApp(String packageName, String contactName) {
        ArrayList<ImportantContact> contactList = database.getContacts(context);
        if (contactList == null) {
            return false;
        } else {
            for (int i = 0; i < contactList.size(); i++) {
                ImportantContact iContact = contactList.get(i);
                if (iContact.packageName.equals(packageName) && !iContact.contactName.equals(contactName)) {

                    LogUtil.debug("ImportantContactsPresenter", "levey isLastContactOfApp pkg:" +
                            packageName + " name1:" + contactName + " name2:" + iContact.contactName);

                    return false;
                }
            }

            LogUtil.debug("ImportantContactsPresenter", "levey isLastContactOfApp pkg:" +
                    packageName + " name1:" + contactName);
            return true;
        }
    }

    /**
     * Uses the same key that saveLargeIcon writes under; a missing file is not treated as an
     * error.
     */
    private void deleteLargeIconFile(String packageName, String contactName) {
        String key = makeIconKey(packageName, contactName);
        File file = new File(getLargeIconDir(), key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * getLargeIcon, getLargeIconKey and deleteLargeIconFile all take their "<package>_<contact>"
     * key from here, so saved icons are found again. A separator in the name becomes "_", so the
     * file stays in the icon folder.
     */
    public String makeIconKey(String packageName, String contactName) {
        return (packageName + "_" + contactName).replace(File.separatorChar, '_');
    }

    /**
     * Replaces the store on each call and reloads contacts from c. context is kept for the later
     * lookups that read the store.
     */
    public void init(Context c) {
        context = c;
        database = new ImportantContactManager();
        database.loadContacts(c);
    }

    /**
     * The isQqApp reduction here matches the one in deleteContact and isImportantContact, so later
     * lookups compare against the same stored name.
     */
    public void addContact(Context c, String packageName, String contactName) {
        if (ImportantContactsPresenter.isQqApp(packageName)) {
            contactName = ImportantContactsPresenter.extractQqName(contactName);
        }
        database.addContact(c, packageName, contactName);
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * Matches when both package and title equal a stored entry. For an isQqApp package, a stored
     * name also matches the title after extractQqName, so "Team (3条新消息)" matches a stored "Team".
     * A null contact list matches nothing.
     */
    public boolean isImportantContact(NotificationInfo notificationInfo) {
        ArrayList<ImportantContact> contactList = database.getContacts(context);
        if (contactList == null) {
            return false;
        } else {
            for (int i = 0; i < contactList.size(); i++) {
                ImportantContact iContact = contactList.get(i);
                if (iContact.packageName.equals(notificationInfo.packageName)
                        && iContact.contactName.equals(notificationInfo.title)) {
                    return true;
                } else if (iContact.packageName.equals(notificationInfo.packageName)
                        && ImportantContactsPresenter.isQqApp(iContact.packageName)) {
                    if (iContact.contactName.equals(ImportantContactsPresenter.extractQqName(notificationInfo.title))) {
                        LogUtil.debug("ImportantContactsPresenter", "getQQNameFromTitle aaa true");
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Returns null when the file does not exist or reading fails. BitmapFactory.decodeStream also
     * returns null for data it cannot decode.
     */
    public Bitmap getLargeIcon(String packageName, String contactName) {
        InputStream inputStream = null;
        Bitmap icon = null;
        String key = makeIconKey(packageName, contactName);
        try {
            inputStream = new FileInputStream(getLargeIconDir() + File.separator + key);
            LogUtil.debug("ImportantContactsPresenter", "getLargeIconBitmap:" + getLargeIconDir() + File.separator + key);
            icon = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return icon;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the folder on demand at every call and returns the path whether or not mkdirs
     * succeeded, so every icon read and write passes through here.
     */
    public String getLargeIconDir() {
        String dir = AppContext.getInstance().getStorageDir() + File.separator + "largeIcon";
        File file = new File(dir);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dir;
    }

    /**
     * Reduces isQqApp titles first, so the key matches the one built from the stored contact name.
     */
    public String getLargeIconKey(NotificationInfo notificationInfo) {
        String title = notificationInfo.title;
        if (ImportantContactsPresenter.isQqApp(notificationInfo.packageName)) {
            title = ImportantContactsPresenter.extractQqName(title);
        }
        return makeIconKey(notificationInfo.packageName, title);
    }

    public ArrayList getContacts(Context context) {
        return database.getContacts(context);
    }

    /**
     * Reduces the name before both the removal and the icon delete, so a raw title passed in
     * reaches the same entry and file that addContact and saveLargeIcon used.
     */
    public void deleteContact(Context c, String packageName, String contactName) {
        if (ImportantContactsPresenter.isQqApp(packageName)) {
            contactName = ImportantContactsPresenter.extractQqName(contactName);
        }

        database.removeContact(c, packageName, contactName);
        deleteLargeIconFile(packageName, contactName);

        // Once the app has no contacts left, its ContactsAppFilter_ preference is switched off.
        // Otherwise handleNotification would keep dropping every notification from that app that
        // is not a red envelope.
        if (isLastContactOfApp(packageName, contactName)) {

            LogUtil.debug("ImportantContactsPresenter", "levey deleteContact reset filter");

            if (PreferenceUtil.getBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + packageName, false)) {
                LogUtil.debug("ImportantContactsPresenter", "levey deleteContact reset filter done");
                PreferenceUtil.putBoolean(AppContext.getInstance().getContext(), "ContactsAppFilter_" + packageName, false);
            }
        } else {
            LogUtil.debug("ImportantContactsPresenter", "levey deleteContact not reset filter");
        }
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * largeIcon must be non-null, because only IOException is caught. Any old file is deleted
     * first. The quality value 90 has no effect, since PNG is lossless.
     */
    public void saveLargeIcon(NotificationInfo notificationInfo) {
        String key = getLargeIconKey(notificationInfo);

        File iconFile = new File(getLargeIconDir(), key);
        if (iconFile.exists()) {
            iconFile.delete();
        }
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(iconFile);
            notificationInfo.largeIcon.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            LogUtil.debug("ImportantContactsPresenter", "saveLargeIconBitmap saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
