package entity;

/**
 * A user near the signed-in one, with the position the server holds (0 when it has none).
 */
public class NearbyUser {

	private final int id;
	private final String name;
	private final String img;
	private final String gender;
	private final int distance;
	private final double latitude;
	private final double longitude;

	public NearbyUser(int id, String name, String img, String gender, int distance, double latitude,
			double longitude) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.gender = gender;
		this.distance = distance;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	/** "man" or "woman" */
	public String getGender() {
		return gender;
	}

	/** in metres */
	public int getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
