/*
 * Holds one engineer's full profile, adding experience to the fields it shares with EngineerModel.
 * It neither extends EngineerModel nor implements Serializable, so it cannot go into an Intent as
 * a Serializable extra and has to be copied field by field to become an EngineerModel.
 */
package fix.fen100.model;

/**
 * An engineer's detail record.
 */
public class EngineerModelDetails {
	String avatar;
	String average;
	String e_code;
	String eid;
	String gender;
	/**
	 * lat and lon read 0.0 until set.
	 */
	double lat;
	/**
	 * level is a String here while EngineerModel uses an int, so moving it across needs
	 * Integer.parseInt, which throws on null or non-numeric text.
	 */
	String level;
	String level_name;
	double lon;
	String name;
	String serve_num;
	String speciality;
	String status;
	String telephone;
	/**
	 * Experience and concept are free text; this class sets no length or format rule on them.
	 */
	String experience;
	String concept;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAverage() {
		return average;
	}
	public void setAverage(String average) {
		this.average = average;
	}
	public String getE_code() {
		return e_code;
	}
	public void setE_code(String e_code) {
		this.e_code = e_code;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getServe_num() {
		return serve_num;
	}
	public void setServe_num(String serve_num) {
		this.serve_num = serve_num;
	}
	public String getSpeciality() {
		return speciality;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getConcept() {
		return concept;
	}
	public void setConcept(String concept) {
		this.concept = concept;
	}
}
