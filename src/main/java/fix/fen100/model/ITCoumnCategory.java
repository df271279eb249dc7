/*
 * Pairs a column's numeric id with its display name coumn, with plain accessors and no checks.
 */
package fix.fen100.model;

/**
 * A column (tab) of the IT knowledge list.
 */
public class ITCoumnCategory {
	int id;
	String coumn;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCoumn() {
		return coumn;
	}
	public void setCoumn(String coumn) {
		this.coumn = coumn;
	}
}
