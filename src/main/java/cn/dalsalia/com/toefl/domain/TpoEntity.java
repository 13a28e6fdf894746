/*
 * Describes one TPO mock-test package. It keeps catalogue fields, flags for local download,
 * ownership and completion, and flags used only in memory. getContentValues turns the stored
 * subset into an Android ContentValues row, with columns named by the FIELD_ constants. Each of
 * the downloaded, owned and completed flags is paired with a 0/1 int that only its setter updates,
 * and it is those ints that go into the row. The other accessors simply read or write their
 * fields.
 */
package cn.dalsalia.com.toefl.domain;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * TPO模考实体
 *
 */
public class TpoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String subject;
	private String price;
	private String online;
	private String img;
	private String package_path;
	private String created;
	private String version;
	private String product_identifier;
	/**
	 * The boolean and its int twin both start as false and 0. They are changed together only
	 * through setDownloaded, and the same holds for the owned and completed pairs.
	 */
	private boolean downloaded;
	private int downloadedInt;
	private boolean owned;
	private int ownedInt;
	private boolean completed;
	private int completedInt;
	/**
	 * The fields from localFile through isNew are not written by getContentValues, so they live
	 * only on the object.
	 */
	private String localFile;
	private int commited;
	private boolean isWaiting;
	private boolean parseWaiting;
	private boolean isUpdate;
	private String tempVersion;
	private String courseCategory;
	private int status;
	private boolean isNew;

	// DB 字段
	public static final String FIELD_ID = "id";
	public static final String FIELD_TOP_ID = "top_id";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_PRICE = "price";
	public static final String FIELD_ONLINE = "online";
	public static final String FIELD_IMG = "img";
	public static final String FIELD_PACKAGE_PATH = "package_path";
	public static final String FIELD_CREATED = "created";
	public static final String FIELD_VERSION = "version";
	public static final String FIELD_PRODUCT_IDENTIFIER = "product_identifier";
	public static final String FIELD_DOWNLOADED = "downloaded";
	public static final String FIELD_OWNED = "owned";
	public static final String FIELD_COMPLETED = "completed";
	public static final String FIELD_COMMITED = "commited";

	/**
	 * Builds a new ContentValues on each call, with one put per column. The id goes under top_id,
	 * the strings go in as they are (null included), and the three flags go in as their 0/1 ints.
	 * For example, after setOwned(true) and setCompleted(false) the row holds owned=1 and
	 * completed=0. localFile, the waiting flags, tempVersion, courseCategory, status and isNew are
	 * left out.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TOP_ID, this.id);
		cv.put(FIELD_SUBJECT, this.subject);
		cv.put(FIELD_PRICE, this.price);
		cv.put(FIELD_ONLINE, this.online);
		cv.put(FIELD_IMG, this.img);
		cv.put(FIELD_PACKAGE_PATH, this.package_path);
		cv.put(FIELD_CREATED, this.created);
		cv.put(FIELD_VERSION, this.version);
		cv.put(FIELD_PRODUCT_IDENTIFIER, this.product_identifier);
		// The int twins are written here rather than the booleans, so a flag reaches the row only
		// if its setter was called.
		cv.put(FIELD_DOWNLOADED, this.downloadedInt);
		cv.put(FIELD_OWNED, this.ownedInt);
		cv.put(FIELD_COMPLETED, this.completedInt);
		// commited is already an int and is written unchanged, with no 0/1 mapping.
		cv.put(FIELD_COMMITED, this.commited);
		return cv;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPackage_path() {
		return package_path;
	}

	public void setPackage_path(String package_path) {
		this.package_path = package_path;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProduct_identifier() {
		return product_identifier;
	}

	public void setProduct_identifier(String product_identifier) {
		this.product_identifier = product_identifier;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
		// Keeps downloadedInt in step: true maps to 1 and false to 0.
		if (downloaded)
			this.downloadedInt = 1;
		else
			this.downloadedInt = 0;
	}

	public boolean isOwned() {
		return owned;
	}

	public void setOwned(boolean owned) {
		this.owned = owned;
		// Keeps ownedInt in step with owned, with true as 1 and false as 0.
		if (owned)
			this.ownedInt = 1;
		else
			this.ownedInt = 0;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
		// Keeps completedInt in step with completed, with true as 1 and false as 0.
		if (completed)
			this.completedInt = 1;
		else
			this.completedInt = 0;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public int getCommited() {
		return commited;
	}

	public void setCommited(int commited) {
		this.commited = commited;
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	/**
	 * The accessor pair for the isWaiting field is isWaiting and setWaiting, so bean-style tools
	 * see the property as waiting.
	 */
	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	public boolean isParseWaiting() {
		return parseWaiting;
	}

	public void setParseWaiting(boolean parseWaiting) {
		this.parseWaiting = parseWaiting;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getTempVersion() {
		return tempVersion;
	}

	public void setTempVersion(String tempVersion) {
		this.tempVersion = tempVersion;
	}

	public String getCourseCategory() {
		return courseCategory;
	}

	public void setCourseCategory(String courseCategory) {
		this.courseCategory = courseCategory;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
