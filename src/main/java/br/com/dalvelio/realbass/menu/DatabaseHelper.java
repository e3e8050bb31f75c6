/*
 * Keeps each lesson's best score and stars in one table of a single app-wide SQLite database.
 * getInstance hands out one helper, and onCreate makes the table the first time the database file
 * is opened. A lesson's first result goes in with addStarAndScoreLesson, and later bests change it
 * with the two update methods, which change nothing for a lesson that has no row.
 */
package br.com.dalvelio.realbass.menu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The lessons' best results: one row a lesson (by its name) with its best score and best stars,
 * in the app's SQLite database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE = "lessons.db";
	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance(Context context) {
		// The helper is rebuilt only when none exists or the application context differs, so all
		// callers share one instance that holds the application context rather than an activity.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lesson_score (lesson TEXT PRIMARY KEY, score REAL, stars INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** {best score, best stars}, both null when the lesson has no result yet. */
	public String[] getStarAndScoreByLessonName(String lesson) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT score, stars FROM lesson_score WHERE lesson = ?", new String[]{lesson});
		try {
			// getString returns the numeric columns as text; for example, a stored 3 stars comes
			// back as "3".
			return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1)} : new String[]{null, null};
		} finally {
			cursor.close();
		}
	}

	public void updateStarsLesson(String lesson, long stars) {
		ContentValues values = new ContentValues();
		values.put("stars", stars);
		getWritableDatabase().update("lesson_score", values, "lesson = ?", new String[]{lesson});
	}

	public void updateScoreLesson(String lesson, float score) {
		ContentValues values = new ContentValues();
		values.put("score", score);
		getWritableDatabase().update("lesson_score", values, "lesson = ?", new String[]{lesson});
	}

	public void addStarAndScoreLesson(String lesson, float score, int stars) {
		ContentValues values = new ContentValues();
		values.put("lesson", lesson);
		values.put("score", score);
		values.put("stars", stars);
		// lesson is the primary key, so inserting a lesson that already has a row fails, and
		// insert reports that with -1 instead of throwing.
		getWritableDatabase().insert("lesson_score", null, values);
	}
}
