/*
 * Holds a schedule entry's sequence number, start and finish times as longs, and week string, with
 * plain getters and setters and no checks.
 */
package framework.lock;

public class TimeData {
    private int seq;
    private long start_time;
    private long finish_time;
    private String week;

    public TimeData(){
    }

    public TimeData(int seq, long start_time, long finish_time, String week) {
        this.seq = seq;
        this.start_time = start_time;
        this.finish_time = finish_time;
        this.week = week;
    }

    public long getFinish_time() {
        return finish_time;
    }

    public int getSeq() {
        return seq;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getWeek() {
        return week;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // Joins the four fields with "/" and a trailing newline, e.g. seq 1, start 100, finish
        // 200, week "1" gives "1/100/200/1\n".
        return getSeq() + "/" + getStart_time() + "/" + getFinish_time() + "/" + getWeek() + "\n";
    }
}
