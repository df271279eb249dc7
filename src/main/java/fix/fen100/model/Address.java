/*
 * Holds an address id, its text and its coordinates. It is Serializable with a fixed
 * serialVersionUID, so its four plain fields round-trip through Java serialization.
 */
package fix.fen100.model;

import java.io.Serializable;

/**
 * A saved or picked address; lat/lon are bd09ll.
 */
public class Address implements Serializable {
	/**
	 * Kept fixed so serialized copies still read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String address;
	double lon;
	double lat;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
}
