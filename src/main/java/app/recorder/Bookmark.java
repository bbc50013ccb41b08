package app.recorder;

/**
 * One row of the bookmarks table: a time in the recording, in milliseconds, with a comment.
 * isLastAdded marks the recording's newest bookmark.
 */
public class Bookmark {
	public final int bookmarkId;
	public final long bookmarkTime;
	public final String bookmarkComment;
	public final boolean isLastAdded;

	public Bookmark(int bookmarkId, long bookmarkTime, String bookmarkComment, boolean isLastAdded) {
		this.bookmarkId = bookmarkId;
		this.bookmarkTime = bookmarkTime;
		this.bookmarkComment = bookmarkComment;
		this.isLastAdded = isLastAdded;
	}
}
