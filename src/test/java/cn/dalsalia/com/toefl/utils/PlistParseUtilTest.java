/*
 * Writes one Reading section plist into the TPO1 folder under the app's external data path and
 * parses it with PlistParseUtil.parseData. The plist has a single passage with one question of two
 * choices and one timed picture. The test checks the Component, Passage and Question built from
 * it, media names resolved to full paths in a resources/Reading folder beside the plist, the
 * question's database row values, and the parser's choice list. It also checks that the
 * "READINGTPO1" preference flag is false before the parse and true after it.
 */
package cn.dalsalia.com.toefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dalsalia.com.Host;
import cn.dalsalia.com.toefl.domain.Component;
import cn.dalsalia.com.toefl.domain.Passage;
import cn.dalsalia.com.toefl.domain.Question;

/** The older parser reads a plain section plist of an unpacked TPO into its components. */
@RunWith(RobolectricTestRunner.class)
public class PlistParseUtilTest {

	/**
	 * One group (the passage Glaciers) with one question and two choices; the picture's start is
	 * given as "1:05", and several text fields are left empty.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
			+ "<plist version=\"1.0\"><dict>\n"
			+ "<key>name</key><string>Reading</string><key>timeLength</key><integer>3600</integer>\n"
			+ "<key>groups</key><array><dict>\n"
			+ " <key>anId</key><integer>7</integer><key>audioFile</key><string>p1.mp3</string>\n"
			+ " <key>audioText</key><string></string><key>audioTextTranslate</key><string></string>\n"
			+ " <key>index</key><integer>1</integer><key>name</key><string>Glaciers</string>\n"
			+ " <key>questions</key><array><dict>\n"
			+ "  <key>anId</key><integer>70</integer><key>associate_paragraph</key><string>2</string>\n"
			+ "  <key>audioName</key><string>q1.mp3</string><key>hint</key><string></string>\n"
			+ "  <key>imageName</key><string></string><key>index</key><integer>1</integer>\n"
			+ "  <key>patternID</key><integer>3</integer><key>text</key><string>What moves?</string>\n"
			+ "  <key>type</key><string>single</string><key>videoName</key><string>q1.mp4</string>\n"
			+ "  <key>choices</key><array>\n"
			+ "   <dict><key>answerOrder</key><integer>1</integer><key>index</key><integer>1</integer>"
			+ "<key>isAnswer</key><true/><key>text</key><string>Ice</string></dict>\n"
			+ "   <dict><key>answerOrder</key><integer>2</integer><key>index</key><integer>2</integer>"
			+ "<key>isAnswer</key><false/><key>text</key><string>Rock</string></dict>\n"
			+ "  </array></dict></array>\n"
			+ " <key>text</key><string>A glacier is a river of ice.</string><key>textAudio</key><string>t1.mp3</string>\n"
			+ " <key>textImages</key><array><dict><key>imageName</key><string>g.png</string>"
			+ "<key>start</key><string>1:05</string></dict></array>\n"
			+ " <key>translatedName</key><string>冰川</string><key>translatedText</key><string>冰川是冰的河流。</string>\n"
			+ "</dict></array></dict></plist>\n";

	private Application app;
	private File section;

	@Before
	public void setUp() throws IOException {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// The folder is built by hand as <SD path>/Android/data/<package>/TPO/TPO1, and the file
		// is named TPO1_Reading.plist.
		File dir = new File(CommonUtils.getSDPath() + "/Android/data/" + app.getPackageName() + "/TPO/TPO1");
		dir.mkdirs();
		section = new File(dir, "TPO1_Reading.plist");
		Files.write(section.toPath(), PLIST.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void parsesASectionIntoPassagesQuestionsAndChoices() {
		String dir = section.getParent();
		// False before the parse, so the true checked at the end is set by parseData.
		assertFalse(PrefHelper.getQuestionSaveDb("READINGTPO1", app));

		// Section "READING" with TPO "TPO1" matches the flag key "READINGTPO1" checked before and
		// after.
		Component component = PlistParseUtil.getInstance(app).parseData(section.getPath(), "TPO1", "READING");

		assertEquals("Reading", component.getName());
		assertEquals(3600, component.getTimeLength());
		Passage passage = component.getPassagesList().get(0);
		assertEquals("Glaciers", passage.getName());
		assertEquals("冰川", passage.getTranslateName());
		// The bare name t1.mp3 becomes a full path in resources/Reading beside the plist.
		assertEquals(dir + "/resources/Reading/t1.mp3", passage.getTextAudio());
		// "1:05" is 1 minute 5 seconds, that is 65 seconds or 65000 ms.
		assertEquals(65000, passage.getPicturesList().get(0).getStartTime());
		Question question = passage.getQuestionList().get(0);
		assertEquals(3, question.getPatternID());
		ContentValues row = question.getContentValues();
		assertEquals("What moves?", row.getAsString("text"));
		// The question's videoName q1.mp4 resolves to the same media folder, stored under the
		// column "video_Name".
		assertEquals(dir + "/resources/Reading/q1.mp4", row.getAsString("video_Name"));
		// The tpo_name column takes the TPO name passed to parseData.
		assertEquals("TPO1", row.getAsString("tpo_name"));
		// The parser instance keeps the choices in plist order: Ice (the answer), then Rock.
		assertTrue(PlistParseUtil.getInstance(app).choicesList.get(0).isAnswer());
		assertFalse(PlistParseUtil.getInstance(app).choicesList.get(1).isAnswer());
		assertTrue(PrefHelper.getQuestionSaveDb("READINGTPO1", app));
	}
}
