/*
 * Holds one question row: qid, the two name fields uname and ename, the question and ask texts,
 * and create_time as a long. Setters store values as given, so an unset string reads null and an
 * unset create_time reads 0.
 */
package fix.fen100.model;

/**
 * One row of the member's questions.
 */
public class QuestionsAndAnswers {
	String qid;
	String uname;
	String ename;
	String question;
	String ask;
	long create_time;

	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAsk() {
		return ask;
	}
	public void setAsk(String ask) {
		this.ask = ask;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
}
