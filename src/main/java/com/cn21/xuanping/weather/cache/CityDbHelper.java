/*
 * Provides a prebuilt city database shipped in the app's assets. openOrCopyDatabase opens the file
 * at the app's database path if it exists. Otherwise it copies the asset there in 1 KB chunks and
 * calls itself again to open the copy; it returns null if copying fails. The constructor runs this
 * first, so the file is in place before SQLiteOpenHelper opens the same name at version 1.
 * onCreate and onUpgrade are empty, so the schema comes entirely from the asset.
 */
package com.cn21.xuanping.weather.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDbHelper extends SQLiteOpenHelper {
    public CityDbHelper(Context context) {
        super(context, "weather_city.db",null,1);
        SQLiteDatabase db = openOrCopyDatabase(context);
        if (db != null) {
            db.close();
        }
    }

    /**
     * Static and synchronized, so two callers cannot copy the asset into the same file at once.
     */
    public synchronized static SQLiteDatabase openOrCopyDatabase(Context context) {
        SQLiteDatabase db = null;
        File file = context.getDatabasePath("weather_city.db");
        if(file.exists()){
            return SQLiteDatabase.openOrCreateDatabase(file,null);
        }else{
            File path = file.getParentFile();
            // mkdir creates only the last directory level of the path.
            path.mkdir();
            InputStream myInput = null;
            OutputStream myOutput = null;
            try {
                myInput = context.getAssets().open("weather_city.db");
                myOutput = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (myOutput != null) {
                        myOutput.close();
                    }
                    if (myInput != null) {
                        myInput.close();
                    }
                } catch (IOException ignored) {
                }
                // A partly written file would be opened as the database next time.
                file.delete();
                // db is still null here, so callers receive null when the copy fails.
                return db;
            }
            // After a successful copy the file exists, so this call takes the open branch.
            return openOrCopyDatabase(context);
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
