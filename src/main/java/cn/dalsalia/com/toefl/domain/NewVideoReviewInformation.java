package cn.dalsalia.com.toefl.domain;

/**
 * One comment of a video (queryCommentList, type 2): the same shape as a course comment (type 1).
 */
public class NewVideoReviewInformation extends CourseCommentEntity {
}
