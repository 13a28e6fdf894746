/*
 * Gives one shared adapter over an SQLite word dictionary file kept in a databases folder built
 * from CommonUtils.getSDPath and the package name, and looks up one word entry at a time.
 * getInstance must run first, because it sets the static path and creates the folder. A lookup
 * then needs openDatabase followed by getWordByText, which closes the database when it finishes,
 * so each further lookup needs openDatabase again.
 */
package cn.dalsalia.com.toefl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dalsalia.com.toefl.domain.SingleWordEntity;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import java.io.File;

public class ToeflDictionaryDBAdapter {
	//数据库文件名
    private static final String DATABASE_NAME = "yl_json.db";
    private static final String TABLE_NAME = "ts_topic_data_all";
    //数据库物理路径
    private static String database_path;
    private SQLiteDatabase database;
    private static ToeflDictionaryDBAdapter dbAdapter;
    
    /** 一个单例对象 */  
    public static synchronized ToeflDictionaryDBAdapter getInstance(Context context) {  
    	if (dbAdapter == null) {  
        	synchronized (ToeflDBAdapter.class) {
        		if (dbAdapter == null) {
        			String store_path = CommonUtils.getSDPath() + "/Android/data/" + context.getPackageName() + "/databases";
                    database_path = store_path + "/" + DATABASE_NAME;
                    // The folder is created up front so that openOrCreateDatabase can create or
                    // open the file inside it.
                    File f = new File(store_path);  
                    if(!f.exists())  
                    	f.mkdirs();
        			dbAdapter = new ToeflDictionaryDBAdapter(context);
        		}
			}   
        } 
        return dbAdapter;  
    }
        
    private ToeflDictionaryDBAdapter(Context context) {
    	
    }
    
    public boolean checkIsDictionaryExist() {
    	File dbFile = new File(database_path);
        return dbFile.exists();
    }
    
    //打开数据库
    public synchronized void openDatabase() {
    	// Creates an empty database file if none exists, and that file would hold no dictionary
    	// table; checkIsDictionaryExist tells the two cases apart beforehand.
    	database = SQLiteDatabase.openOrCreateDatabase(database_path, null);
    }
    
    public synchronized SingleWordEntity getWordByText(String word) {
    	SingleWordEntity entity = null;
		// LIKE with the word bound as given and no wildcards added, so it matches the whole stored
		// text of either column, case-insensitively for ASCII letters under SQLite's default LIKE.
		// A null word becomes the text "null" through String.valueOf.
		String sql = "select * from " + TABLE_NAME + " where topic_word like ?"
				+ " or topic_word_transfrom like ?";
		Cursor cursor = null;
		try {
		cursor = database.rawQuery(sql, new String[] { String.valueOf(word), String.valueOf(word) });
        // Each row overwrites entity, so with several matches the last row returned wins; with
        // none the method returns null.
        while (cursor.moveToNext()) {
        	entity = new SingleWordEntity();
        	entity.setWordId(cursor.getInt(cursor.getColumnIndex("topic_id")));
        	entity.setUpdateTime(cursor.getInt(cursor.getColumnIndex("topic_updatetime")));
        	entity.setWord(cursor.getString(cursor.getColumnIndex("topic_word")));
        	entity.setWordTransfrom(cursor.getString(cursor.getColumnIndex("topic_word_transfrom")));
        	entity.setWordInterpret(cursor.getString(cursor.getColumnIndex("topic_word_interpret")));
        	entity.setWordExample(cursor.getString(cursor.getColumnIndex("topic_example")));
        	entity.setWordExampleInterpret(cursor.getString(cursor.getColumnIndex("topic_example_interpret")));
        	entity.setWordImage(cursor.getString(cursor.getColumnIndex("topic_image")));
        	entity.setWordImageSize(cursor.getInt(cursor.getColumnIndex("topic_image_size")));
        	entity.setWordAudioUrl(cursor.getString(cursor.getColumnIndex("topic_word_audio_url")));
        	entity.setExampleAudioUrl(cursor.getString(cursor.getColumnIndex("topic_example_audio_url")));
        	entity.setWordAccent(cursor.getString(cursor.getColumnIndex("topic_accent")));
        }
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        	// The database is closed even when the query throws.
        	database.close();
        }
    	return entity;
    }
}
