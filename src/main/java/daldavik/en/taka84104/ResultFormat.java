/*
 * Turns a double into display text held in strRes. It rounds to eight decimals, expands exponents
 * from 0 to 12 into plain digits, groups the integer part in threes with spaces, drops a bare ".0"
 * and renders any remaining exponent as HTML superscript. The two-argument overload rescales the
 * value into a unit picked by a code string, runs the one-argument form, then appends a label.
 * Callers read the text afterwards through getFormatResult. Infinite or NaN input throws
 * NumberFormatException and leaves the raw text in strRes.
 */
package daldavik.en.taka84104;

public class ResultFormat {
/**
 * Each setFormatResult call overwrites this, so only the most recent result can be read.
 */
String strRes= "";

ResultFormat() { }

void setFormatResult(double kekka) {
    	strRes = "" + kekka;
    	// Infinity and NaN, from an overflow or a function outside its domain, show as "error".
    	if (Double.isInfinite(kekka) || Double.isNaN(kekka)) throw new NumberFormatException(strRes);
    	// Double.toString writes plain notation only for magnitudes from 1e-3 up to 1e7, so kekka *
    	// 1e8 stays well inside the long range of Math.round. Example: 1.234567891 becomes
    	// 1.23456789.
    	if(!Double.toString(kekka).contains("E")){
    	strRes = Double.toString(Math.round(kekka * 100000000.0)/100000000.0); // round to 8 decimal places
    	}
        // expand small positive exponents into plain digits
        if (strRes.contains("E")) {
        	String[] mantissaExponent = strRes.split("E");
        	// ketasu is the mantissa's length with the dot but without a minus sign, for example 6
        	// for "1.2345".
        	int ketasu = mantissaExponent[0].replace("-", "").length();
        	int sisu = Integer.parseInt(mantissaExponent[1]);
        	if (sisu<=12 && sisu>=0){
        	String sisunasi = mantissaExponent[0].replace(".", "");
        	// seisu also counts a leading minus, so it marks where the dot goes in sisunasi, which
        	// still holds the sign.
        	int seisu = mantissaExponent[0].indexOf(".") + sisu; // characters before the dot
        	
        	// Example: "1.2345E9" gives ketasu 6 and sisu 9, so 9 - 6 + 2 = 5 zeros follow
        	// "12345", giving "1234500000.0"; "1.23456785E7" needs none and gives "12345678.5".
        	for (int i=0; i<=sisu-ketasu+1; i++){
        		sisunasi = sisunasi + "0";
        	}
        	// When the digits end exactly at the dot, "0" is used as the fraction, so the later
        	// splits on "." always find a second part.
        	strRes = sisunasi.substring(0, seisu) + "." + (sisunasi.length() > seisu ? sisunasi.substring(seisu) : "0");
        	  	}
         }
        
        // group the integer part in threes separated by spaces
         String[] intFraction = strRes.split("\\.");
     	// keta counts a minus sign as a digit, which is why the grouping can leave "- " that is
     	// repaired below.
     	int keta = intFraction[0].length();
		char intChars[] = intFraction[0].toCharArray();
		String grouped;
		// Example: "1234567.5" has keta 7, so the %3 == 1 branch starts with "1", adds " 234" and
		// " 567", and yields "1 234 567.5".
		if ( keta % 3 == 0){
			grouped = ""+intChars[0]+intChars[1]+intChars[2];
			for (int j=3; j<keta; j+=3){
				grouped = grouped + " " + intChars[j]+intChars[j+1]+intChars[j+2];
			}
			strRes = grouped + "." +intFraction[1];

			}
		if ( keta % 3 == 1){
			grouped = ""+intChars[0];
			for (int j=1; j<keta; j+=3){
				grouped = grouped + " " + intChars[j]+intChars[j+1]+intChars[j+2];
			}
			strRes = grouped + "." +intFraction[1];
			}
		if ( keta % 3 == 2){
			grouped = ""+intChars[0]+intChars[1];
			for (int j=2; j<keta; j+=3){
				grouped = grouped + " " + intChars[j]+intChars[j+1]+intChars[j+2];
			}
			strRes = grouped + "." +intFraction[1];
			}
		// a minus sign is no digit: "- 123" becomes "-123"
		strRes = strRes.replace("- ", "-");
    
          // drop a ".0" fraction
          String[] groupedFraction = strRes.split("\\.");
         	// Double.toString always writes a dot, so index 1 exists here. A value such as "5E-5"
         	// only counts as a fraction remainder when the exponent is still present.
         	if (groupedFraction[1].equals("0")){
        	  strRes = groupedFraction[0];
         	}

         	// Exponents below 0 or above 12 remain. Example: 1.5E-5 becomes
         	// "<html>1.5×10<sup><SMALL>-5</SMALL></sup>".
         	if (strRes.contains("E")) {
        		String[] mantissaExponent = strRes.split("E");
        	strRes = "<html>" + mantissaExponent[0] + "×10<sup><SMALL>" + mantissaExponent[1] + "</SMALL></sup>"; 

               	}
}

	// formats the value with a unit chosen by the given kind code
	void setFormatResult(double kekka, String beki) {
		
		if (beki.equals("0")){
    		  setFormatResult(kekka);
    		  strRes = strRes + " :0,0,1";
    		} else if (beki.equals("1")){
    			// The value is taken as metres. For example, 0.005 is shown as "5 mm" and 2500 as
    			// "2.5 km".
    			if(kekka < 0.01){
    				setFormatResult(kekka * 1000);
    				strRes = strRes + " mm"; 
    			} else if (kekka < 1.0){
    				setFormatResult(100 * kekka);
    				strRes = strRes + " cm";
    			} else if (kekka < 1000){
    				setFormatResult(kekka);
    				strRes = strRes + " m";
    			} else if (kekka >= 1000){
    				setFormatResult(kekka / 1000);
    				strRes = strRes + " km";
    			}else{
    				setFormatResult(kekka);
    				strRes = strRes + " m";      				
    			}
    		}else if (beki.equals("2")){
	    			// The value is taken as square metres. For example, 0.05 is multiplied by
	    			// 10000 and shown as "500 cm²".
	    			if(kekka < 0.0001){
	    				setFormatResult(kekka * 1000000);
	    				strRes = strRes + " mm<sup><SMALL>2</SMALL></sup>"; 
	    			} else if (kekka < 0.1){
	    				setFormatResult(10000 * kekka);
	    				strRes = strRes + " cm<sup><SMALL>2</SMALL></sup>";
	    			} else if (kekka < 10000){
	    				setFormatResult(kekka);
	    				strRes = strRes + " m<sup><SMALL>2</SMALL></sup>";
	    			} else if (kekka >= 10000){
	    				setFormatResult(kekka / 1000000);
	    				strRes = strRes + " km<sup><SMALL>2</SMALL></sup>";
	    			}else{
	    				setFormatResult(kekka);
	    				strRes = strRes + " m<sup><SMALL>2</SMALL></sup>";      				
	    			}
    		}else if (beki.equals("3")){
	    			// The value is taken as cubic metres. For example, 0.5 becomes "500 litre",
	    			// and 0.0005 becomes "500 cc.".
	    			if(kekka < 0.001){
	    				setFormatResult(kekka * 1000000);
	    				strRes = strRes + " cc.<sup><SMALL></SMALL></sup>"; 
	    			} else if (kekka < 1.0){
	    				setFormatResult(1000 * kekka);
	    				strRes = strRes + " litre<sup><SMALL></SMALL></sup>";
	    			} else if (kekka < 1000){
	    				setFormatResult(kekka);
	    				strRes = strRes + " m<sup><SMALL>3</SMALL></sup>";
	    			} else if (kekka >= 1000){
	    				// Dividing by 1e9 makes most values small enough to keep an exponent, so
	    				// they print in superscript form before the km³ label.
	    				setFormatResult(kekka / 1000000000);
	    				strRes = strRes + " km<sup><SMALL>3</SMALL></sup>";
	    			}else{
	    				setFormatResult(kekka);
	    				strRes = strRes + " m<sup><SMALL>3</SMALL></sup>";      				
	    			}
    		} else if (beki.equals("4")){
	    					// The value is taken as grams. For example, 1500 is divided by 1000
	    					// and shown as "1.5 kg".
	    					if(kekka < 1000){
	    						setFormatResult(kekka);
    		        			strRes = strRes + " g";
	    					} else{
	    						setFormatResult(kekka / 1000);
	    						strRes = strRes + " kg";
	    					} 
    		}else if (beki.equals("5")){

			    			setFormatResult(kekka);
			    				strRes = strRes + " :5";

    		} else if (beki.equals("6")){

		    			setFormatResult(kekka);
		    				strRes = strRes + " :6";   	


    		} else if (beki.equals("7")){

			    			setFormatResult(kekka);
			    				strRes = strRes + " :7";    	


    		} else if (beki.equals("8")){


			    			setFormatResult(kekka);
			    				strRes = strRes + " :8"; 		    		

    		} else if (beki.equals("9")){


			    			setFormatResult(kekka);
			    				strRes = strRes + " :9";    			    		

    		} else if (beki.equals("11")){


			    			setFormatResult(kekka);
			    				strRes = strRes + " :11";     			    		

    		} else if (beki.equals("20")){

			    			// Adds 273.15 before formatting, so 25 prints as "298.15 :20".
			    			setFormatResult(kekka + 273.15);
			    				strRes = strRes + " :20";

    		}    		     		 
		}
/**
 * Returns "" until a setFormatResult call has succeeded.
 */
String getFormatResult(){
	return strRes;
    	}
}
