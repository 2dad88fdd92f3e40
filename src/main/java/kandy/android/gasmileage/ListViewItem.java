/*
 * Carries one fuel record's raw values for a list row. LvArrayAdapter reads them through the
 * getters, and the string fields act as codes that steer unit and colour choices there.
 */
package kandy.android.gasmileage;

public class ListViewItem {
	private int seqno;
	private String date;
	/**
	 * Unit code: the adapter shows miles when this equals "MI" and kilometres otherwise.
	 */
	private String distance;
	/**
	 * Unit code: the adapter shows gallons when this equals "GAL" and litres otherwise.
	 */
	private String fuel;
	private double fuelquantity;
	/**
	 * Despite the name, the adapter uses this as the money amount and divides it by the fuel
	 * quantity to get a unit price.
	 */
	private double average;
	private String fuelspecies;	
	private double gasmileage;
	/**
	 * The adapter treats "0" as a whole-currency amount and any other value as a decimal amount.
	 */
	private String amountPattern;	
	/**
	 * Selects the fuel-economy unit: "1", "2" and "3" are special cases, and anything else means
	 * km/L.
	 */
	private String pattern;
	/**
	 * The adapter tests this for "2" (blue text and recomputed km/L) and "0" (hidden economy
	 * value).
	 */
	private String fulltank;
	/**
	 * Held in kilometres; the adapter converts it to miles with kmToMileTruncation when miles are
	 * wanted.
	 */
	private double mileage;
	private double co2emissions;
	
	public String getAmountPattern() {
		return amountPattern;
	}
	public double getAverage() {
		return average;
	}
	public double getCo2Emissions() {
		return co2emissions;
	}
	public String getDate() {
		return date;
	}
	public String getDistance() {
		return distance;
	}
	public String getFuel() {
		return fuel;
	}
	public double getFuelQuantity() {
		return fuelquantity;
	}
	public String getFuelSpecies() {
		return fuelspecies;
	}
	public String getFullTank() {
		return fulltank;
	}
	public double getGasMileage() {
		return gasmileage;
	}
	public double getMileage() {
		return mileage;
	}
	public String getPattern() {
		return pattern;
	}
	public int getSeqno() {
		return seqno;
	}
	public void setAmountPattern(final String amountPattern) {
		this.amountPattern = amountPattern;
	}
	public void setAverage(final double average) {
		this.average = average;
	}
	public void setCo2Emissions(final double co2emissions) {
		this.co2emissions = co2emissions;
	}
	public void setDate(final String date) {
		this.date = date;
	}
	public void setDistance(final String distance) {
		this.distance = distance;
	}
	public void setFuel(final String fuel) {
		this.fuel = fuel;
	}
	public void setFuelQuantity(final double fuelquantity) {
		this.fuelquantity = fuelquantity;
	}
	public void setFuelSpecies(final String fuelspecies) {
		this.fuelspecies = fuelspecies;
	}
	public void setFullTank(final String fulltank) {
		this.fulltank = fulltank;
	}
	public void setGasMileage(final double gasmileage) {
		this.gasmileage = gasmileage;
	}
	public void setMileage(final double mileage) {
		this.mileage = mileage;
	}
	public void setPattern(final String pattern) {
		this.pattern = pattern;
	}
	public void setSeqno(final int seqno) {
		this.seqno = seqno;
	}
}
