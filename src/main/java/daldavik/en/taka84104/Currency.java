package daldavik.en.taka84104;

/**
 * 通貨のプログラム
 * 格納済みのXMLから値の切り分けを行う *****************************/
public class Currency extends Function{

	Currency(){}


	/**
	 * レート文字列から通貨のrateを取り出し、その逆数を返す。
	 * @param sCode 通貨のcode(アルファベット)
	 * @param sRate レート一覧の文字列
	 * @return 換算後のレート
	 */
	static String exchange(String sCode, String sRate){
		// The code must appear as code' rate='value'; a rate of 4 returns "0.25", and a missing
		// code throws NumberFormatException, which shows as "error".
		String[] strRate = sRate.split(sCode+"' rate='");
		if (strRate.length < 2) throw new NumberFormatException("no rate for " + sCode);
		String[] strCurr = strRate[1].split("'");

		return 1 / Double.parseDouble(strCurr[0]) + "";
	}
}
