/*
 * Checks Calc, ResultFormat and Currency.exchange directly, without the screen. calc hands Calc
 * comma-separated three-field tokens and returns its comma-separated result, whose first field is
 * the value or "error". format renders one double, with or without a kind code.
 */
package daldavik.en.taka84104;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on: Calc's passes, ResultFormat's branches and Currency.exchange. */
@RunWith(RobolectricTestRunner.class)
public class CalcTest {

	/**
	 * The tokens are copied into an ArrayList because Arrays.asList alone is fixed-size.
	 */
	static String calc(String... tokens) {
		return new Calc(new ArrayList<>(Arrays.asList(tokens))).getResult();
	}

	static String format(double d, String kind) {
		ResultFormat rf = new ResultFormat();
		if (kind == null) {
			rf.setFormatResult(d);
		} else {
			rf.setFormatResult(d, kind);
		}
		return rf.getFormatResult();
	}

	@Test
	public void divisionByZeroIsAnError() {
		assertEquals("error", calc("6,0,1", "÷,99,/", "0,0,1").split(",")[0]);
	}

	@Test
	public void calcUnitsAndCurrency() {
		// Set first because the USD token is priced from this text: 10 USD at 1.25 per euro gives
		// 10 ÷ 1.25 = 8.0.
		DaldavikActivity.strCurrencyRate = "<Cube currency='USD' rate='1.25'/>";
		assertEquals("8.0,5,1", calc("1,0,1", "0,0,1", "USD,5,USD"));
		// Each digit is its own token: 100 °C gives 100 + 273.15, and 32 °F also gives 273.15.
		assertEquals("373.15,20,1", calc("1,0,1", "0,0,1", "0,0,1", "°C,22,1"));
		assertEquals("273.15,20,1", calc("3,0,1", "2,0,1", "°F,21,1"));
		// The unit token carries 1000, so 1 km ÷ 2000 = 0.5.
		assertEquals("0.5,1,1", calc("km,1,1000", "÷,99,/", "2,0,1", "0,0,1", "0,0,1", "0,0,1"));
	}

	@Test
	public void currencyExchangeGivesTheInverseRate() {
		// The inverse of the USD rate, 1 ÷ 1.25, so the JPY entry before it must be passed over.
		assertEquals("0.8", Currency.exchange("USD", "<Cube currency='JPY' rate='150'/><Cube currency='USD' rate='1.25'/>"));
	}

	@Test
	public void plainNumbers() {
		assertEquals("1 234 567.5", format(1234567.5, null));
		// Fractions round to eight decimals, and 1E15 and 1.5E-5 switch to HTML powers of ten.
		assertEquals("12 345.12345679", format(12345.123456789, null));
		assertEquals("123 456", format(123456, null));
		assertEquals("1 234 500 000", format(1.2345E9, null));
		assertEquals("-1 234 500 000", format(-1.2345E9, null));
		assertEquals("12 345 678.5", format(12345678.5, null));
		assertEquals("<html>1.5×10<sup><SMALL>-5</SMALL></sup>", format(1.5E-5, null));
		assertEquals("<html>1.0×10<sup><SMALL>15</SMALL></sup>", format(1E15, null));
	}

	@Test
	public void unitsRescale() {
		assertEquals("5 mm", format(0.005, "1"));
		assertEquals("25 cm", format(0.25, "1"));
		assertEquals("2.5 km", format(2500, "1"));
		assertEquals("500 cm<sup><SMALL>2</SMALL></sup>", format(0.05, "2"));
		assertEquals("0.025 km<sup><SMALL>2</SMALL></sup>", format(25000, "2"));
		assertEquals("500 cc.<sup><SMALL></SMALL></sup>", format(0.0005, "3"));
		assertEquals("500 litre<sup><SMALL></SMALL></sup>", format(0.5, "3"));
		assertEquals("2 km<sup><SMALL>3</SMALL></sup>", format(2E9, "3"));
		assertEquals("2.5 kg", format(2500, "4"));
		assertEquals("298.15 :20", format(25, "20"));
	}
}
