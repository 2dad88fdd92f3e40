/*
 * Holds one fuel record in memory as ten private fields, each exposed through a plain getter and
 * setter pair with no checks or derived values, so figures such as gas mileage, CO2 emissions and
 * average are stored exactly as a caller computed and set them.
 */
package kandy.android.gasmileage.database;

//--------------------------------------
// Table[gasmileage]
//--------------------------------------
public class GasMileageTable{
	
	//フィールド
	private String date;
	private int    seqno;
	private double mileage;
	private String vehicle;
	private String fuelspecies;
	private double fuelquantity;
	private double gasmileage;
	private double co2emissions;
	/**
	 * Kept as text, not a boolean, so whatever string the caller sets is returned unchanged.
	 */
	private String fulltank;
	private double average;

	//メソッド
	public double getAverage(){
		return average;
	}
	
	public double getCo2Emissions(){
		return co2emissions;
	}
	
	public String getDate(){
		return date;
	}
	
	public double getFuelQuantity(){
		return fuelquantity;
	}
	
	public String getFuelSpecies(){
		return fuelspecies;
	}
	
	public String getFullTank(){
		return fulltank;
	}
	
	public double getGasMileage(){
		return gasmileage;
	}
	
	public double getMileage(){
		return mileage;
	}

	public int getSeqno(){
		return seqno;
	}
	
	public String getVehicle(){
		return vehicle;
	}

	/**
	 * Setters store values as given: negative, NaN or null values are kept, and no field is
	 * recomputed from another.
	 */
	public void setAverage(double average){
		this.average = average;
	}
	
	public void setCo2Emissions(double co2emissions){
		this.co2emissions = co2emissions;
	}

	public void setDate(String date){
		this.date = date;
	}

	public void setFuelQuantity(double fuelquantity){
		this.fuelquantity = fuelquantity;
	}
	
	public void setFuelSpecies(String fuelspecies){
		this.fuelspecies = fuelspecies;
	}
	
	public void setFullTank(String fulltank){
		this.fulltank = fulltank;
	}
	
	public void setGasMileage(double gasmileage){
		this.gasmileage = gasmileage;
	}
	
	public void setMileage(double mileage){
		this.mileage = mileage;
	}

	public void setSeqno(int seqno){
		this.seqno = seqno;
	}
	
	public void setVehicle(String vehicle){
		this.vehicle = vehicle;
	}
    
}
