package kr.co.callalin.npaccount;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.startup.InitializationProvider;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationManager;

import kr.co.callalin.npaccount.stats.NXLog;

/**
 * The library's start: Android creates this provider (declared in the library's manifest) when
 * the host Application is created. It records the Application and tells the
 * NXPApplicationLifeCycleManager callbacks. It serves no data.
 */
public class NPAccountInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Application application = (Application) getContext().getApplicationContext();
        NXPApplicationManager.getInstance().setApplication(application);
        // androidx.startup's own provider, as the merged manifest has it on a device: it starts
        // ProcessLifecycleOwner, which NXLog observes. Loading NXLog registers its callback.
        new InitializationProvider().attachInfo(application, null);
        NXLog.getInstance();
        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
