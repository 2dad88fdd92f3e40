/*
 * Plain holder for one memo as the list screen shows it: a sequence number, date, title, memo
 * text, distance unit and mileage figure, each stored and read back through matching accessors
 * with no checks or conversion of its own.
 */
package kandy.android.gasmileage;

/**
 * One memo record shown by MemoArrayAdapter. mileage holds kilometres, converted only for
 * display when distance is "MI".
 */
public class MemoListViewItem {
	private int seqno;
	private String date;
	private String title;
	private String memo;
	private String distance;
	private double mileage;
	
	public String getDate() {
		return date;
	}
	public String getDistance() {
		return distance;
	}
	public String getMemo() {
		return memo;
	}
	public double getMileage() {
		return mileage;
	}
	public int getSeqno() {
		return seqno;
	}
	public String getTitle() {
		return title;
	}
	public void setDate(final String date) {
		this.date = date;
	}
	public void setDistance(final String distance) {
		this.distance = distance;
	}
	public void setMemo(final String memo) {
		this.memo = memo;
	}
	public void setMileage(final double mileage) {
		this.mileage = mileage;
	}
	public void setSeqno(final int seqno) {
		this.seqno = seqno;
	}
	public void setTitle(final String title) {
		this.title = title;
	}
}
