/*
 * Evaluates a calculator expression held as a list of "display,kind,value" tokens, where kind 0
 * marks digits or numbers, 99 operators, 65 percent, 66 and 67 brackets, 5 currencies, 12 to 14
 * functions and 20 to 22 temperatures. getResult first runs one-time rewriting stages that add
 * implicit multiplication and missing brackets, merge digits into numbers, fold signs, and turn
 * units, currencies and temperatures into numbers carrying a kind. It then repeats reduction
 * passes in a fixed order: functions, adjacent products, percent, multiply and divide, add and
 * subtract, most followed by bOff. Every stage reads the list it is given, builds a new list and
 * assigns it to the list field, so each stage sees the previous result only because getResult
 * passes the field again.
 */
package daldavik.en.taka84104;

import java.util.ArrayList;

/**
 * 計算処理クラス
 * 計算式からコードへの変換、または計算
 ***************************************************************/
public class Calc extends Currency{

	/**
	 * strNum collects digit text inside numParse; strCurr holds the rate text that curRate passes
	 * to exchange.
	 */
	String strNum, strCurr;								//numParse用

	/**
	 * Working token list, replaced wholesale by each stage; after reduction its first token is the
	 * answer.
	 */
	ArrayList<String> list;

	Calc(){}

	/**
	 * Copies the rate text once here, so a later change to DaldavikActivity.strCurrencyRate does
	 * not affect this instance.
	 */
	Calc(ArrayList<String> list_){
		this.list = list_;
		this.strCurr = DaldavikActivity.strCurrencyRate;
	}

	/**
	 * 計算開始
	 * @return 計算結果
	 */
	public String getResult(){
		// Any exception stops the pipeline, for example a NumberFormatException from exchange for
		// an unknown currency, or an index error when a token such as "error" has fewer than three
		// fields; the list from the last finished stage is kept.
		try{

			//(前処理)(一度のみ)
			timesBeforeBracket(list);						debug("timesBeforeBracket");
			// In each line a stage runs, then debug reads the field that stage just replaced.
			timesAfterBracket(list);						debug("timesAfterBracket");
			brackets(list);									debug("brackets");
			ready(list);									debug("ready");
			// curRate must come before byUnit, which multiplies a number by the converted
			// currency value in the third field.
			curRate(list);									debug("curRate");
			// numParse must follow ready so that an inserted "1" is handled like a typed number,
			// and must precede minus, byUnit and temp, which expect whole numbers rather than
			// single digits.
			numParse(list);									debug("numParse");
			minus(list);									debug("minus");
			byUnit(list);									debug("byUnit");
			temp(list);										debug("temp");

			//(計算素)
			for (int j=0; j<list.size(); j++) {
				// The outer loop repeats the whole precedence sequence; the bound is re-read each
				// time, so it shrinks as tokens are reduced.
				debug("bOff");

				// One pass only reduces non-overlapping neighbours, so each inner loop repeats the
				// pass once per token to reach chains such as 2×3×4.
				for (int i=0; i<list.size(); i++) {
					fun(list);								debug("fun");
					bOff(list);								debug("bOff");
				}
				for (int i=0; i<list.size(); i++) {
					byNum(list);							debug("byNum");
					bOff(list);								debug("bOff");
				}
				for (int i=0; i<list.size(); i++) {
					mod(list);								debug("mod");
					bOff(list);								debug("bOff");
				}
				// Unlike the other passes, the multiply and divide pass is not followed by bOff.
				for (int i=0; i<list.size(); i++) {
					jojo(list);								debug("jojo");
				}
				for (int i=0; i<list.size(); i++) {
					plsMns(list);							debug("plsMns");
					bOff(list);								debug("bOff");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns the whole first token, e.g. "5.0,0,1", or the "error, , " token that jojo puts
		// first on division by zero.
		return list.get(0);	//array → string
	}


	/**
	 * 括弧不足を補う
	 * @param ArrayList<String> list_ 変換リスト
	 */
	private void brackets(ArrayList<String> list_) {
		// cnt goes down for each "(" and up for each ")", so a negative count means unclosed
		// brackets.
		int cnt=0;
		ArrayList<String> nList = new ArrayList<String>();
		// The whole expression is also wrapped in one extra pair of brackets; this keeps plsMns
		// above its three-token minimum for inputs like 2+3.
		nList.add("(,66,(");

		for (int i=0; i<list_.size(); i++) {
			if (list_.get(i).equals("(,66,(")) cnt--;
			if (list_.get(i).equals("),67,)")) cnt++;
			nList.add(list_.get(i));
		}

		nList.add("),67,)");
		//括弧が不足してたら後(前)ろに補う
		if (cnt<0) {
			for (int i=0; i<Math.abs(cnt); i++) nList.add("),67,)");
		} else if (cnt>0) {
			// Example: "2)" gives cnt 1, so after wrapping one "(" is put in front, giving
			// "((2))".
			for (int i=0; i<Math.abs(cnt); i++) nList.add(0, "(,66,(");
		}

		list = nList;
	}

	/**
	 * 計算式を変える(主に掛け算)
	 * @param ArrayList<String> list_ 変換リスト
	 */
	private void timesBeforeBracket(ArrayList<String> list_) {
		String[] s;
		ArrayList<String> nList = new ArrayList<String>();
		int i;

		for (i=0; i<list_.size(); i++){
			// The first token has no predecessor and is copied unchanged.
			if (i>=1) s = list_.get(i-1).split(",");
			else {
				nList.add(list_.get(i));
				continue;
			}

			// A "(" gets an implicit × before it unless the previous kind is 99, 65, 66, 12, 13 or
			// 15, so "2(3)" becomes "2×(3)".
			if (list_.get(i).equals("(,66,(") && !s[1].equals("99") && !s[1].equals("65") && !s[1].equals("66") && !s[1].equals("12") && !s[1].equals("13") && !s[1].equals("15")){
				nList.add("×,99,*");
				nList.add(list_.get(i));
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 計算式を変える(主に掛け算)
	 * @param ArrayList<String> list_ 変換リスト
	 */
	private void timesAfterBracket(ArrayList<String> list_) {
		String[] s;
		ArrayList<String> nList = new ArrayList<String>();
		int i;

		for (i=0; i<list_.size(); i++){
			if (i<list_.size()-1) s = list_.get(i+1).split(",");
			else {
				// The last token has no successor and is copied unchanged.
				nList.add(list_.get(i));
				continue;
			}

			// A ")" gets an implicit × after it unless followed by kind 99, 65, 67, 13 or 14, so
			// "(2)3" becomes "(2)×3".
			if (list_.get(i).equals("),67,)") && !s[1].equals("99") && !s[1].equals("65") && !s[1].equals("67") && !s[1].equals("13") && !s[1].equals("14")){
				nList.add(list_.get(i));
				nList.add("×,99,*");
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 単位の前に数値がなければ1を補う
	 * @param ArrayList<String> list_ 変換リスト
	 */
	private void ready(ArrayList<String> list_) {
		String[] s;
		String[] ps;
		ArrayList<String> nList = new ArrayList<String>();
		int i;

		for (i=0; i<list_.size(); i++) {
			strNum = "";
			s = list_.get(i).split(",");

			if (i>=1) {
				ps = list_.get(i-1).split(",");
				// Each unit kind 1–11, 15 or 20–22 not preceded by a digit gets a "1" in front, so
				// "(m" becomes "(1m"; at index 0 kind 15 is not in the test.
				if (Integer.parseInt(s[1]) >= 1 && Integer.parseInt(s[1]) <= 11 && !ps[1].equals("0")) {
					nList.add("1,0,1");
				} else if (Integer.parseInt(s[1]) == 15 && !ps[1].equals("0")) {
					nList.add("1,0,1");
				} else if (Integer.parseInt(s[1]) >= 20 && Integer.parseInt(s[1]) <= 22 && !ps[1].equals("0")) {
					nList.add("1,0,1");
				}
			} else {
				if (Integer.parseInt(s[1]) >= 1 && Integer.parseInt(s[1]) <= 11) {
					nList.add("1,0,1");
				} else if (Integer.parseInt(s[1]) >= 20 && Integer.parseInt(s[1]) <= 22) {
					nList.add("1,0,1");
				}
			}
			nList.add(list_.get(i));
		}
		list = nList;
	}

	/**
	 * 連続する数字を一つの数値にまとめる
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void numParse(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		String[] s, s2;

		for (int i=0; i<list_.size(); i++){
			strNum = "";
			s = list_.get(i).split(",");

			if (Integer.parseInt(s[1])==0) {
				do{
					s2 = list_.get(i).split(",");
					// Display fields of consecutive kind-0 tokens are joined, so "1","2","5"
					// become "125,0,1".
					if (Integer.parseInt(s2[1])==0) strNum += s2[0];
					else break;

					++i;
				}while (i<list_.size());

				nList.add(strNum+",0,1");
				// Steps back so that the loop's increment lands on the token that ended the digit
				// run rather than skipping it.
				i--;
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 括弧や関数の直後のマイナスを数値の符号にする
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void minus(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		String[] s2;

		for (int i=0; i<list_.size(); i++) {
			// Needs two tokens ahead, so the last two tokens are copied unchanged.
			if (i<list_.size()-2) s2 = list_.get(i+2).split(",");
			else {
				nList.add(list_.get(i));
				continue;
			}

			// A minus directly after "(" or a kind 12 or 13 function, followed by a number,
			// becomes that number's sign: "(", "-", "3" turns into "(", "-3".
			if ((list_.get(i).equals("(,66,(") || list_.get(i).contains(",12,") || list_.get(i).contains(",13,")) && list_.get(i+1).contains("99,-") && list_.get(i+2).contains(",0,1")) {
				nList.add(list_.get(i));
				nList.add("-"+s2[0]+",0,1");
				// Both the minus and the number have been consumed.
				i++;i++;
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 通貨のレートを換算する
	 * @param ArrayList<String> list_ 変換リスト
	 */
	private void curRate(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		String[] s;

		for (int i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			// Kind 5 tokens whose value is not "1.0" get the reciprocal of their listed rate as
			// value; a rate of 4 gives "0.25".
			if (s[1].equals("5") && !s[2].equals("1.0")){
				nList.add(s[0]+","+s[1]+","+exchange(s[2], strCurr));
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 単位と数値を掛け合わす(意味のあるもの)
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void byUnit(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		int i;
		String[] s, s2;

		for (i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			if (i<list_.size()-1) s2 = list_.get(i+1).split(",");
			else {
				nList.add(list_.get(i));
				continue;
			}

			// A number followed by a unit of kind 1–11 becomes one token of that unit kind holding
			// number × unit value; for example "2" then a kind 5 token of value 0.25 gives
			// "0.5,5,1".
			if (s[1].equals("0") && (Integer.parseInt(s2[1])>=1 && Integer.parseInt(s2[1])<=11)) {
				nList.add(String.valueOf(Double.parseDouble(s[0])*Double.parseDouble(s2[2]))+","+s2[1]+",1");
				i++;
			} else if (s[1].equals("0") && Integer.parseInt(s2[1])==15) {
				nList.add(String.valueOf(Double.parseDouble(s[0])*Double.parseDouble(s2[2]))+",0,1");
				i++;
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 摂氏温度、華氏温度を絶対温度に直す
	 * @param ArrayList<String> list_ 変換リスト
	 */
	private void temp(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		int i;
		String[] s, ss;

		for (i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			// A number followed by a temperature becomes kind 20 on the absolute scale: 25 before
			// kind 22 gives 298.15, and 32 before kind 21 gives 5*(32+459.67)/9 = 273.15.
			if (i<list_.size()-1 && s[1].equals("0")) {
				ss = list_.get(i+1).split(",");

				if (ss[1].equals("22")) {
					double d = Double.parseDouble(s[0]) + 273.15;
					String sd = ""+d;

					nList.add(sd+",20,1");
					i++;
				} else if (ss[1].equals("21")) {
					double d = (5*(Double.parseDouble(s[0]) + 459.67))/9;
					String sd = ""+d;

					nList.add(sd+",20,1");
					i++;
				} else if (ss[1].equals("20")) {
					nList.add(s[0]+",20,1");
					i++;
				} else {
					nList.add(list_.get(i));
				}
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 関数の処理
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void fun(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		String[] s, ss, sNext;
		int i;

		for (i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			if (i<list_.size()-1) sNext = list_.get(i+1).split(",");
			else {
				nList.add(list_.get(i));
				continue;
			}

			// Only tokens with at least three fields are treated as functions.
			if (s.length > 2) {
				// Kind 12 takes the number after it, kind 14 the number before it, and kind 13
				// sits between two numbers; for the last two the number last put into nList, which
				// may be an earlier result of this pass, is removed and replaced by the result.
				if (sNext[1].equals("0") && Integer.parseInt(s[1])==12) {
					nList.add(func(s[2], sNext[0])+",0,1");
					// The argument after the function has been consumed.
					i++;
				} else if (Integer.parseInt(s[1])==14) {//前に数値があるなら
					ss = nList.get(nList.size()-1).split(",");

					if (ss[1].equals("0")) {
						nList.remove(nList.size()-1);//ひとつ前にあったもの削除
						nList.add(func(s[2], ss[0])+",0,1");
					} else {
						nList.add(list_.get(i));
					}
				} else if (sNext[1].equals("0") && Integer.parseInt(s[1])==13) {
					ss = nList.get(nList.size()-1).split(",");

					if (ss[1].equals("0")) {
						nList.remove(nList.size()-1);//ひとつ前にあったもの削除
						nList.add(func(ss[0], s[2], sNext[0])+",0,1");
						i++;
					} else {
						nList.add(list_.get(i));
					}
				} else {
					nList.add(list_.get(i));
				}
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 数値と数値を掛け合わす
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void byNum(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		int i;
		String[] s, sNext;

		for (i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			if (i<list_.size()-1) sNext = list_.get(i+1).split(",");
			else {
				nList.add(list_.get(i));
				continue;
			}

			// Two adjacent kind 0 or 16 tokens with no operator between them are multiplied into
			// one number, e.g. "2","3" gives "6.0,0,1".
			if ((s[1].equals("16") || s[1].equals("0")) && (sNext[1].equals("16") || sNext[1].equals("0"))) {
				nList.add(String.valueOf(Double.parseDouble(s[0])*Double.parseDouble(sNext[0])) +",0,1");
				i++;
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * １００%の一部を取る
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void mod(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		int i;
		String[] s, sNext, sNext2;

		for (i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			if (i<list_.size()-2) {
				sNext = list_.get(i+1).split(",");
				sNext2 = list_.get(i+2).split(",");
			} else {
				nList.add(list_.get(i));
				continue;
			}

			// Two operands of the same kind ≤17 around a "%" token are combined by func into one
			// token of that kind.
			if (Integer.parseInt(s[1])<=17 && Integer.parseInt(sNext2[1])<=17 && sNext[2].equals("%") && s[1].equals(sNext2[1])) {
				nList.add(func(s[0], sNext[2], sNext2[0])+","+sNext2[1]+",1");
				i++;i++;
			} else if (Integer.parseInt(s[1])<=17 && sNext[2].equals("%")) {
				nList.add(list_.get(i));
				nList.add("×,99,*");
				nList.add("0.01,0,1");
				i++;
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 掛け算・割り算の処理
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void jojo(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		int i;
		String[] s, sNext, sNext2;

		//0除算
		for (i=0; i<list_.size(); i++) {
			// Each "÷" whose next token's display reads as 0 puts an "error, , " token at the
			// front of the new list, ahead of the rebuilt expression.
			if (list_.get(i).equals("÷,99,/")) {
				//0が隣だったらエラーを吐く (a "(" or a function after it is checked once reduced)
				try {
					if (Double.parseDouble(list_.get(i+1).split(",")[0])==0.0) {
						nList.add("error, , ");
					}
				} catch (NumberFormatException e) {
				}
			}
		}

		//処理
		for (i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			if (i<list_.size()-2) {
				sNext = list_.get(i+1).split(",");
				sNext2 = list_.get(i+2).split(",");
			} else {
				nList.add(list_.get(i));
				continue;
			}

			if (Integer.parseInt(s[1])==0 && (Integer.parseInt(sNext2[1])<=17 && Integer.parseInt(sNext2[1])>=1 && sNext[2].equals("/"))) {
				//数値÷単位なら何もしない
			} else if (Integer.parseInt(s[1])>=4 && Integer.parseInt(sNext2[1])>=4 && sNext[2].equals("*") && s[1].equals(sNext2[1])) {
				//同じ単位同士の掛け算なら何もしない
			} else if (Integer.parseInt(s[1])>=4 && Integer.parseInt(sNext2[1])>=4 && sNext[2].equals("/") && s[1].equals(sNext2[1])) {
				//同じ単位同士の割り算は数値になる
				nList.add(func(s[0], sNext[2], sNext2[0])+",0,1");
				i++;i++;
			} else if (Integer.parseInt(s[1])<=3 && Integer.parseInt(sNext2[1])<=3 && (sNext[2].equals("/") || sNext[2].equals("*"))) {
				String sNew = "";
				if (sNext[2].equals("/")) sNew = ""+(Integer.parseInt(s[1]) - Integer.parseInt(sNext2[1]));
				else if (sNext[2].equals("*")) sNew = ""+(Integer.parseInt(s[1]) + Integer.parseInt(sNext2[1]));

				if (Integer.parseInt(sNew)>=0 && Integer.parseInt(sNew)<4) {
					//単位の次数を足し引きする
					nList.add(func(s[0], sNext[2], sNext2[0])+","+sNew+",1");
					i++;i++;
				} else {
					//次数が範囲外
					nList.add("error");
				}
			} else if (Integer.parseInt(s[1])==0 && Integer.parseInt(sNext2[1])==0 && (sNext[2].equals("/") || sNext[2].equals("*"))) {
				//数値*数値
				nList.add(func(s[0], sNext[2], sNext2[0])+",0,1");
				i++;
				i++;
			} else if (Integer.parseInt(s[1])>=1 && Integer.parseInt(s[1])<=17 && Integer.parseInt(sNext2[1])==0 && (sNext[2].equals("/") || sNext[2].equals("*"))) {
				nList.add(func(s[0], sNext[2], sNext2[0])+","+s[1]+",1");
				i++; i++;
			} else if (Integer.parseInt(sNext2[1])>=1 && Integer.parseInt(sNext2[1])<=17 && Integer.parseInt(s[1])==0 && (sNext[2].equals("/") || sNext[2].equals("*"))) {
				nList.add(func(s[0], sNext[2], sNext2[0])+","+sNext2[1]+",1");
				i++;i++;
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 足し算・引き算の処理
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void plsMns(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		String[] s, sNext, sNext2, sNext3;

		for (int i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");

			// Lists of three or fewer tokens are copied unchanged.
			if (list_.size()<=3) {
				nList.add(list_.get(i));
			} else if (i<1) {
				sNext = list_.get(i+1).split(",");
				sNext2 = list_.get(i+2).split(",");
				sNext3 = list_.get(i+3).split(",");

				if (Integer.parseInt(s[1])<=17 && Integer.parseInt(sNext2[1])<=17 && s[1].equals(sNext2[1])) {
					// At index 0 a sum of two same-kind operands is reduced only if the token
					// after the second operand is not "*", so "2+3×4" is left for jojo first.
					if ((sNext[2].equals("+") || sNext[2].equals("-")) && !sNext3[2].equals("*")) {
						nList.add(func(s[0], sNext[2], sNext2[0])+","+s[1]+",1");
						i++;i++;
					} else {
						nList.add(list_.get(i));
					}
				} else {
					nList.add(list_.get(i));
				}
			} else if (i>=1 && i<=list_.size()-4) {
				String[] sLast = list_.get(i-1).split(",");
				sNext = list_.get(i+1).split(",");
				sNext2 = list_.get(i+2).split(",");
				sNext3 = list_.get(i+3).split(",");

				// Neither neighbour may be a "*", so an operand bound to a multiplication is not
				// taken into a sum.
				if (!sLast[2].equals("*") && !sNext3[2].equals("*")) {
					if (Integer.parseInt(s[1])<=17 && s[1].equals(sNext2[1]) && Integer.parseInt(sNext2[1])<=17) {
						if (sNext[2].equals("+") || sNext[2].equals("-")) {
							nList.add(func(s[0], sNext[2], sNext2[0])+","+s[1]+",1");
							i++;i++;
						} else {
							nList.add(list_.get(i));
						}
					} else {
						nList.add(list_.get(i));
					}
				} else {
					nList.add(list_.get(i));
				}
			} else {
				nList.add(list_.get(i));
			}
		}
		list = nList;
	}

	/**
	 * 括弧を外す。(ex)(a) → a
	 * @param ArrayList<String> list_ 変換リスト
	 */
	void bOff(ArrayList<String> list_) {
		ArrayList<String> nList = new ArrayList<String>();
		String[] s, sNext2;

		for (int i=0; i<list_.size(); i++) {
			s = list_.get(i).split(",");
			if (i<list_.size()-2) sNext2 = list_.get(i+2).split(",");
			else{
				nList.add(list_.get(i));
				continue;
			}

			// Drops a bracket pair around exactly one token: "(", "5", ")" gives "5"; longer
			// bracket contents wait until they are reduced.
			if (s[1].equals("66") && sNext2[1].equals("67")) {
				nList.add(list_.get(i+1));
				i++;i++;
			} else {
				nList.add(list_.get(i));
			}
		}

		list = nList;
	}

	//デバグ用
	/**
	 * 計算式の変換状態を見る用
	 * @param String s 処理名
	 */
	void debug(String s) {
		String t="";
		// Joins the display fields of the current tokens into one string.
		for (int i=0; i<list.size(); i++) {
			String[] k;
			k = list.get(i).split(",");
			t += k[0];
		}

		t.replace("÷,99,/", "/")
			.replace("×,99,*", "*")
			.replace("\u2212,99,-", "-")
			.replace("+,99,+", "+")
			.replace("%,65,%", "%")
			.replace("(,66,(", "(")
			.replace("),67,)", ")")
			.replace(",", "");

	}
}
