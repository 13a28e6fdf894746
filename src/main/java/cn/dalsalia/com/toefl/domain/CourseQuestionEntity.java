package cn.dalsalia.com.toefl.domain;

/**
 * Question of a CourseDirectoryEntity. No caller reads its members.
 */
public class CourseQuestionEntity {

}
