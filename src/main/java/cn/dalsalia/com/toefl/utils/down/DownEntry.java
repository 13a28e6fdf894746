/*
 * Holds the payload of one download: a TPO entry, an answer card, course directory data or a class
 * video, plus an integer type. DownloadDatabaseImpl.build fills either the TPO entry or the answer
 * card and sets the type, while the manager and provider read and change the video entry's status.
 */
package cn.dalsalia.com.toefl.utils.down;

import cn.dalsalia.com.toefl.domain.AnswerCard;
import cn.dalsalia.com.toefl.domain.ClassVideo;
import cn.dalsalia.com.toefl.domain.CourseDirectoryAllData;
import cn.dalsalia.com.toefl.domain.TpoEntity;

import java.io.Serializable;

public class DownEntry implements Serializable
{

	/**
	 * Kept constant so stored or passed entries stay readable; every non-null field object must
	 * also be serializable for writing to succeed.
	 */
	private static final long serialVersionUID = 1L;
	
	private TpoEntity tpoEntity;
	
	private AnswerCard answerCard;
	
	private int type;
	
	private CourseDirectoryAllData directoryAllData;
	
	private ClassVideo videoEntity;

	public TpoEntity getTpoEntity() {
		return tpoEntity;
	}

	public void setTpoEntity(TpoEntity tpoEntity) {
		this.tpoEntity = tpoEntity;
	}

	public AnswerCard getAnswerCard() {
		return answerCard;
	}

	public void setAnswerCard(AnswerCard answerCard) {
		this.answerCard = answerCard;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CourseDirectoryAllData getDirectoryAllData() {
		return directoryAllData;
	}

	public void setDirectoryAllData(CourseDirectoryAllData directoryAllData) {
		this.directoryAllData = directoryAllData;
	}

	public ClassVideo getVideoEntity() {
		return videoEntity;
	}

	public void setVideoEntity(ClassVideo videoEntity) {
		this.videoEntity = videoEntity;
	}
	
}
