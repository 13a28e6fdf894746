/*
 * mootools-core-1.3.2-full-nocompat.js, loaded first by the passage pages that
 * CommonUtils.pagerTextChangeHtmlString builds. No package registry serves MooTools Core
 * 1.3.2 for the browser, and the pages' own scripts call jQuery only (which is loaded after
 * this file and owns $), so this plainest working form defines nothing.
 */
