package com.zeus.analytics;

import static com.zeus.testing.TestHost.settle;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		settle(1000);
		PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		System.out.println("PI " + pi.versionCode + " " + pi.versionName);
		System.out.println("UM " + UMConfigure.appKey + " " + UMConfigure.channel + " " + MobclickAgent.getEvents());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("zeus_analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT * FROM user_record", null);
		while (c.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
			System.out.println("ROW " + sb);
		}
		c.close();
	}
}
