/*
 * Builds a calculator with unit and currency conversion from 249 layout buttons whose labels take
 * the form "text,category,value", and keeps each key press as such a string in inputAry. onCreate
 * styles and wires the buttons. A click on a non-tab button passes its full label to input, which
 * accepts, replaces or rejects the key by checking the last stored entry and whether a conversion
 * key was already entered, then redraws the expression with output. When a result is due, enzan
 * reads rate.txt, hands the list to Calc and formats the answer with ResultFormat into tvOut. The
 * tax percent typed in etTax is turned into a multiplier by getTax and is kept in preferences
 * across onStop and onStart.
 */
package daldavik.en.taka84104;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DaldavikActivity extends Activity {
	Handler mHandler = new Handler();
	int maxFontSize;
	int maxFontSizeW;
	public static String strLocale;
	public static String strLocale2;
	/**
	 * Vibration patterns handed to vib: VIB_L follows rejected keys and VIB_S accepted ones,
	 * although vib itself does nothing with them.
	 */
	public static long VIB_L[] = {0,30,60,30,60,30,60,30};
	public static long VIB_S[] = {0,30};
	public static String strCurrencyRate;
	public static int SHADOW_BLACK = Color.BLACK;
	public static int SHADOW_WHITE = Color.LTGRAY;
	EditText etTax;
	
	/**
	 * Holds buttons btn_0 to btn_248 by index; onCreate fills every slot, so each of those IDs
	 * must exist in the layout. The tab handler treats slots 0 to 6 as the tabs that match
	 * ll_unit_0 to ll_unit_6.
	 */
	Button[] btnAry = new Button[249];
	int resID;
	/**
	 * Unit panels ll_unit_0 to ll_unit_6, looked up again on every tab click.
	 */
	ViewGroup[] llAry = new ViewGroup[7];
	TextView tvIn,  tvOut, tvTax, tvPer; 
	/**
	 * The expression as entered, one "label,category,value" string per key, e.g. "0,0,1" for a
	 * zero digit; output joins only the labels, while Calc receives the whole list.
	 */
	ArrayList<String> inputAry = new ArrayList<String>();
	String strInput = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        strLocale = getString(R.string.locale);
        
/// View /////////////////////////////////////////////////////////////
        
        WindowManager  wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Screen height in dp scaled by 0.9, the base that most font sizes are divided from; a 640
        // dp tall screen gives 576, so maxFontSize / 35 sets 16 sp.
        maxFontSize = (int)(metrics.heightPixels / metrics.density * 0.90f); 
        // Screen width in dp, the base for the input and result text sizes.
        maxFontSizeW = (int) (metrics.widthPixels / metrics.density); 

// ボタンの配置
        tvIn = findViewById(R.id.tvInput);
        tvOut = findViewById(R.id.tvOutput);
        //税率の入力EditText
        etTax = findViewById(R.id.Edittext);
        tvTax = findViewById(R.id.tvTax);
        tvPer = findViewById(R.id.tvPer);
        
        tvIn.setTextSize(maxFontSizeW / 20);
        tvTax.setTextSize(maxFontSize / 35);
        tvPer.setTextSize(maxFontSize / 40);
        etTax.setTextSize(maxFontSize / 35);
        etTax.setBackgroundResource(R.drawable.shape_et_tax);

        //入力部をクリックしたら入力状態にする
        etTax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etTax.setCursorVisible(true);
				etTax.setBackgroundResource(R.drawable.shape_et_tax_t);
				vib(VIB_S);
			}
		});

        for (int i=0;i<btnAry.length ; i++) {
        	
        	String btnName = "btn_" + i;
        	// Looks up each button by the name btn_<i>, e.g. btn_12, through getIdentifier.
        	resID = getResources().getIdentifier(btnName , "id", getPackageName());
        	btnAry[i] = findViewById(resID);
        	//全ボタンの最小幅を統一
        	btnAry[i].setMinWidth( (int)(metrics.widthPixels/3.5) );

        	String[] strAry = null;
        	String s = btnAry[i].getText().toString();
        	try {
        		//記号の分離
        		strAry = s.split(",");
        		//buttonの表記の変更
        		btnAry[i].setText(strAry[0]);
        	} catch (Exception e){
        	}
        	
        	//空白は削除(非表示にする)
        	if (s.equals("")) {
        		// An empty label skips styling and leaves the button with no click handler.
        		btnAry[i].setVisibility(View.GONE);
        		
        	} else {
        		//単位を単色タブ状にデザイン
            	if (strAry[1].equals("77")) {
            		// Category 77 buttons are tabs; the one whose text appears in the unit_0
            		// string starts with the selected-tab look.
            		btnAry[i].setBackgroundResource(R.drawable.shape_tab_t);
            		btnAry[i].setTextSize(maxFontSize / 50);
            		btnAry[i].setGravity(Gravity.TOP);
            		if (this.getString(R.string.unit_0).contains(btnAry[i].getText().toString())) {
            			btnAry[i].setBackgroundResource(R.drawable.shape_tab_f);
                		btnAry[i].setTextColor(Color.GREEN);
            		}
            	} 

            	else if (strAry[1].equals("99") || strAry[1].equals("88") || strAry[1].matches("65|66|67")) {
            		// Categories 99, 88, 65, 66 and 67 share one base style; the checks below then
            		// override size, typeface and background for particular labels in order, so a
            		// later match wins, e.g. the tax keys are made bold in one check and plain
            		// again in the next.
            		btnAry[i].setTextColor(Color.BLACK);
        			btnAry[i].setShadowLayer(1.0f, 2.0f, 0.0f, SHADOW_WHITE); //このカラーにする

        			btnAry[i].setBackgroundResource(R.drawable.shape_button_enzan);
            		
            		btnAry[i].setGravity(Gravity.LEFT);

            		if (strAry[1].equals("99")) {
            			btnAry[i].setTextSize(maxFontSize / 25);
                		btnAry[i].setTypeface(Typeface.DEFAULT_BOLD);
            		} 
            		if (s.equals(this.getString(R.string.ac))) {
            			btnAry[i].setShadowLayer(1.0f, 2.0f, 0.0f, SHADOW_WHITE); //このカラーにする
                        btnAry[i].setTextSize(maxFontSize / 35);
                		btnAry[i].setBackgroundResource(R.drawable.shape_button_ac);
            		}
            		if (s.equals(this.getString(R.string.del))) {
                		btnAry[i].setTextSize(maxFontSize / 35);
            			btnAry[i].setShadowLayer(1.0f, 2.0f, 0.0f, SHADOW_WHITE); //このカラーにする
                        btnAry[i].setBackgroundResource(R.drawable.shape_button_del);
            		}
            		if (s.equals(this.getString(R.string.taxexcl)) || s.equals (this.getString(R.string.taxincl)) || strAry[1].matches("65|66|67")) {
                		btnAry[i].setTypeface(Typeface.DEFAULT_BOLD);
                		btnAry[i].setTextSize(maxFontSize / 35);
            		}
            		if (s.equals(this.getString(R.string.taxexcl)) || s.equals (this.getString(R.string.taxincl))) {
                		btnAry[i].setTypeface(Typeface.DEFAULT);
                		btnAry[i].setTextSize(maxFontSize / 35);
            		}
            		if (s.equals(this.getString(R.string.intoButton))) {
            			// The into key's text size divisor is read from the intosize string
            			// resource and must parse as an integer.
            			int is = Integer.parseInt(getString(R.string.intosize));
                		btnAry[i].setTextSize(maxFontSize / is);
            			btnAry[i].setShadowLayer(1.0f, 2.0f, 0.0f, SHADOW_WHITE); //このカラーにする
            			btnAry[i].setBackgroundResource(R.drawable.shape_button_wo);
            		}
            		if (s.equals(this.getString(R.string.en_4)) || s.equals(this.getString(R.string.equal))) {
                		btnAry[i].setTextSize(maxFontSize / 20);
                		btnAry[i].setTypeface(Typeface.DEFAULT_BOLD);
            			btnAry[i].setShadowLayer(1.0f, 2.0f, 0.0f, SHADOW_WHITE); //このカラーにする
            		}
                	
            	} else if (strAry[1].equals("0")) {
            		// Category 0 keys are the digit keys, all styled alike.
            		btnAry[i].setTextColor(Color.WHITE);
            		btnAry[i].setTypeface(Typeface.DEFAULT_BOLD);
            		btnAry[i].setShadowLayer(1.0f, 0.0f, 2.0f, SHADOW_BLACK);
            		btnAry[i].setTextSize(maxFontSize / 25);
            		btnAry[i].setBackgroundResource(R.drawable.shape_button_num);
                    btnAry[i].setGravity(Gravity.LEFT);
                    
            	} else {
            		// Every remaining category gets the unit-key style.
            		btnAry[i].setTextColor(Color.WHITE);
            		btnAry[i].setTextSize(maxFontSize / 35);
            		btnAry[i].setShadowLayer(1.0f, 2.0f, 0.0f, SHADOW_BLACK);
            		btnAry[i].setBackgroundResource(R.drawable.shape_button_unit);
            		btnAry[i].setGravity(Gravity.CENTER);
            	}
            	
            	// クリックイベント
            	if (strAry[1].equals("77")) {
                	// k is this tab's index; it selects both ll_unit_k and btnAry[k], so the tab
                	// at btn_k must belong to panel ll_unit_k.
                	final int k = i;
                	btnAry[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							etTax.setCursorVisible(false);
							etTax.setBackgroundResource(R.drawable.shape_et_tax);
							vib(VIB_S);
							// Hides all seven panels and resets the first seven buttons to the
							// unselected tab look before showing and highlighting the chosen one.
							for (int j=0; j<llAry.length; j++) {
								String llName = "ll_unit_" + j;
								resID = getResources().getIdentifier(llName , "id", getPackageName());
								llAry[j] = findViewById(resID);
								llAry[j].setVisibility(View.GONE);
								btnAry[j].setBackgroundResource(R.drawable.shape_tab_t);
								btnAry[j].setTextColor(Color.BLACK);
							}										
							llAry[k].setVisibility(View.VISIBLE);
							btnAry[k].setBackgroundResource(R.drawable.shape_tab_f);
							btnAry[k].setTextColor(Color.GREEN);
						}
					});
            	} else { 
                	// Non-tab keys pass the whole label string, category and value included, to
                	// input.
                	btnAry[i].setOnClickListener(new View.OnClickListener(){
        				@Override
        				public void onClick(View v){
        					vib(VIB_S);
        					input(s);
        				}
        			});
            	}
        	}
        }
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Puts focus on btn_0 on every focus change, so the tax field does not keep it.
		btnAry[0].setFocusable(true);
		btnAry[0].setFocusableInTouchMode(true);
		btnAry[0].requestFocus();
		
		// LoadRateService is started each time the window gains focus.
		if (hasFocus) {
			Intent intent = new Intent(this,LoadRateService.class);
			startService(intent);
		}
	}
    
/// 以下 メソッド等 /////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////

    void input(String s) {
    	// Any key press ends editing of the tax field.
    	etTax.setCursorVisible(false);
    	etTax.setBackgroundResource(R.drawable.shape_et_tax);

    	//最終項目をカンマで分けて配列で取得
    	String[] strLastAry = null;
    	String[] strInputAry = null;
    	
    	// strLastAry is the last entry split into label, category and value; it stays null while
    	// the list is empty.
    	if (!(inputAry.size()==0)) {
        	strLastAry = inputAry.get(inputAry.size()-1).split(","); 
    	}
    	
    	if (s.contains(",")) {
    		strInputAry = s.split(",");
    	}
    	
    	// Flags from the current list: input means the list is non-empty and its last entry is not
    	// category 66, the opening bracket; enz means the last entry is an operator (99); convert
    	// means an into key is already present; unitOnce means some entry has a category from 1 to
    	// 22.
    	boolean input=false;
    	boolean enz=false;
    	boolean convert=false;
    	boolean unitOnce=false;
    	
    	if (!(inputAry.size()==0)) {
    		input = true;
            if (strLastAry[1].equals("66")) { //演算子[(] 最後
            	input = false;
            }
            if (strLastAry[1].equals("0")) {   //数字[1]最後
            }
            if (strLastAry[1].equals("99")) {  //演算子[+-*/]最後
            	enz = true;
            }
            if (Integer.parseInt(strLastAry[1])>=1 && Integer.parseInt(strLastAry[1])<=23 ) { //単位[cm]最後
            }
            
            for (int i=0; i<inputAry.size();i++ ) {
            	if (inputAry.get(i).equals(getString(R.string.intoButton))) { //[into]既出
            		convert = true;
            	}
            	int j = Integer.parseInt( inputAry.get(i).split(",")[1] );
            	if (j>=1 && j<23) {
            		unitOnce = true;
            	}
            } 
    	}

        
    	// AC empties the list. DEL removes the last entry, or the last three when that entry is a
    	// tax factor (",0,88"), since the tax keys add a closing bracket, an operator and the
    	// factor together.
    	if (this.getString(R.string.ac).equals(s)) {
			inputAry.clear();
			strInput = "";     		} else if (this.getString(R.string.del).equals(s)){
			//税率の項目なら3つまとめて消す
			if (!(inputAry.size()==0) && inputAry.get(inputAry.size()-1).contains(",0,88")) {
				inputAry.remove(inputAry.size()-1);
				inputAry.remove(inputAry.size()-1);
				inputAry.remove(inputAry.size()-1);
			} else if (!(inputAry.size()==0)) {
				inputAry.remove(inputAry.size()-1);
			}

    		
    	} else if (strInputAry[0].matches("[123456789]")) {
    		// 変換中でない
   			if (!convert) {
   				// A lone initial zero is replaced by the first non-zero digit, so pressing 5 on
   				// "0" gives "5" rather than "05".
   				if ( (inputAry.size()==1) && (inputAry.get(0).equals("0,0,1")) ) { //初期値0を消す
   					inputAry.clear();
   				}
   				inputAry.add(s);
   			// 変換後
   			} else { 
   					vib(VIB_L);
			}

    	} else if (strInputAry[0].equals("0")) {
   			//変換中ではない
   			if (!convert) {
   				inputZero();
   			//変換後
   			} else { 
   				vib(VIB_L);
   			}

    	} else if (strInputAry[0].equals("00")) {
   			// 変換中ではない
   			if (!convert) {
   				// 00 acts as two single zero presses; each recursive call applies the zero rules
   				// and redraws the expression.
   				input("0,0,1");
   				input("0,0,1");
   			}

    	} else if (strInputAry[0].equals(".")) {
   			// 変換中ではないか
   			if (!convert) {
   				//最終の少数かどうかを判断
   				String strDot = tvIn.getText().toString();
   				// The displayed text is cut at operators, brackets and %, and the last piece is
   				// the number being typed. The added space keeps a trailing operator from losing
   				// that piece: "1.2+" splits to "1.2" and " ", so a new point is allowed, while
   				// without the space split would drop the empty tail and leave "1.2".
   				String[] strDotAry = (strDot + " ").split("[\u2212\\-\\+\\\u00f7\\\u00d7\\(\\)\\%]");  //演算子

   				////すでに.が含まれていない
   				if (!(strDotAry[strDotAry.length-1]).contains(".")) {
   					inputAry.add(s);
   				//すでに.が含まれている
   				} else { 
   					vib(VIB_L);
   				}
   				
   			//変換後
   			}else { 
   				vib(VIB_L);
   			}

    	//演算子挿入
    	} else if (strInputAry[1].equals("99")) {
   			// 変換中ではないか
 			if (!convert) {
	   			//最終が演算子だった時
	   			if (enz) {
	   				// A new operator right after another replaces it, so pressing + then × leaves
	   				// only ×.
	   				inputAry.remove(inputAry.size()-1);
	   				inputAry.add(s);
	   			//最終が演算子ではない時
	   			} else {
	   				// en_3 is accepted even when the list is empty or ends with the category 66
	   				// bracket; other operators need input to be true.
	   				if (s.equals(this.getString(R.string.en_3))) {
	   					inputAry.add(s);
	   				} else {
	   					if (input || s.equals(this.getString(R.string.en_3))) { //上記通す場合
		   					inputAry.add(s);
	   					} else { //上記は違う
	   						vib(VIB_L); 
	   					}
	   				}
	   			}

                //先頭が× ÷ + なら消す
   				if ((inputAry.size()>=1) && (inputAry.get(0).matches("\u00f7,99,/|\u00d7,99,\\*|\\+,99,\\+"))) {
   					// A leading ÷, × or + is dropped, and so is one of these placed right after
   					// en_6; the patterns match the whole stored entry, label, category and value.
   					inputAry.remove(0);
   				}
                //en_6の直後が× ÷ + なら消す
 				if ((inputAry.size()>=2) && inputAry.get(inputAry.size()-2).equals(this.getString(R.string.en_6)) ) {
 					if (inputAry.get(inputAry.size()-1).matches("\u00f7,99,/|\u00d7,99,\\*|\\+,99,\\+")) {
     					inputAry.remove(inputAry.size()-1);
 					}
 				}
 				
			//変換後
 			}else { 
 					vib(VIB_L);
			}

    	} else if (s.equals(this.getString(R.string.intoButton))) { //into()
			// 変換中ではないか
    		// 単位が1つ以上
   			if (!convert && unitOnce) {
					// into is accepted once, and only after at least one unit key has been
					// entered.
					inputAry.add(s);
			//変換後
   			}else { 
   					vib(VIB_L);
			}

    	} else if (s.equals(this.getString(R.string.en_7))) {
			// 変換中ではない,演算子最後じゃない
			if (!convert && !enz) {
				// en_7 needs a non-empty list that does not end in an operator or in the category
				// 66 bracket.
				if (input) {
					//最後が[(]じゃない場合通す
					if (!(Integer.parseInt(strLastAry[1])==66)) {
						inputAry.add(s);
					}
				} else {
					vib(VIB_L);
				}
			//変換後
			} else { 
					vib(VIB_L);
   			}

    	//define + ()
    	} else if (strInputAry[1].matches("65|66|67")) {
			// 変換中ではない
			if (!convert) {
				// A closing bracket or % that ends up as the first entry is removed right after
				// being added.
				inputAry.add(s);
				
				//先頭が)か%なら消す
				if (inputAry.get(0).matches("%,65,%|\\),67,\\)")) {
					inputAry.remove(0);
				}
				
			//変換後
			}else { 
					vib(VIB_L);
			}
    	}

    	//テキスト取得処理
    	output();
    	
    	//＝なら演算を走らせる
    	if (this.getString(R.string.equal).equals(s)) {
   			// = computes only when input holds, so an empty expression or one ending in an opening
   			// bracket shows no result.
   			if (input) {
   				enzan();
   			}
        	
    	} else if ( (Integer.parseInt(strInputAry[1])>=12 && Integer.parseInt(strInputAry[1])<=15) ) {
        	// Keys in categories 12 to 15 are caught here before the wider 1 to 23 range below.
        	// When no into key is present, a last entry in categories 12 to 14 is replaced by the
        	// new key, so consecutive presses swap the unit instead of stacking them.
        	int i = 0;
	        if (!convert) {
		        if (input) {
		        	i = Integer.parseInt(strLastAry[1]);
		        }
		 		if (i>=12 && i<15) { 
	   					 inputAry.remove(inputAry.size()-1);
	   			}
	   				 inputAry.add(s);
		 		output();
		 		
		 	//ENTER処理
		 	if (convert && unitOnce) {
		 			enzan();
		 			tvIn.setText(getString(R.string.convert) + " " + tvIn.getText().toString() + " " + getString(R.string.kansan));
		    }
			}
    	
   		} else if ( (Integer.parseInt(strInputAry[1])>=1 && Integer.parseInt(strInputAry[1])<=23 ) ) { 
        	// For the other unit keys, a last entry in categories 1 to 22 is replaced by the new
        	// one.
        	int i = 0;
	   		
			if (input) {
		       	i = Integer.parseInt(strLastAry[1]);
		   	}
			if (i>=1 && i<23) {
				inputAry.remove(inputAry.size()-1);
			}
			inputAry.add(s);
			output();

	   		//**ENTER処理**************************************************
	   		if (convert && unitOnce) {
	   				// With an into key and a unit present, this key is the conversion target and
	   				// the result is computed at once. enzan removes the into key and the target
	   				// from inputAry, so both are appended again, letting the next unit key replace
	   				// the target and recompute; the display gets the convert and kansan texts
	   				// around the expression.
	   				enzan();
	   				tvIn.setText(getString(R.string.convert) + " " + tvIn.getText().toString() + " " + getString(R.string.kansan) );
	   				inputAry.add(getString(R.string.intoButton));
	   				inputAry.add(s);
	   		}
			
    	// Tax inclusion 税込み
        } else if (s.equals(this.getString(R.string.taxincl)) ) { //+Tax
		   // 変換中　数字がなければダメ
 			if (!convert && (inputAry.size()>=1)) { 
	   			// +Tax closes the expression with a bracket and multiplies by the factor from
	   			// getTax, then computes. If an earlier tax step sits just before, removing index
	   			// size-4 three times deletes the old factor, operator and bracket, since each
	   			// removal shifts the next older entry into that slot, leaving only the new tax
	   			// step.
	   			inputAry.add("),67,)");
	   			inputAry.add("\u00d7,99,*");
	   			inputAry.add(getTax() + ",0,88");
	   			//前の税率計算があれば消す
	   			if (inputAry.size()>=4 && inputAry.get(inputAry.size()-4).contains(",0,88")) {
	   				inputAry.remove(inputAry.size()-4);
	   				inputAry.remove(inputAry.size()-4);
	   				inputAry.remove(inputAry.size()-4);
	   			}
	   			
	   	   		output();
    			enzan();
    			
 	   		//変換後
 			} else { 
 				vib(VIB_L);
  			}
        
    	// Tax exclusion 税抜き
        } else if (s.equals(this.getString(R.string.taxexcl)) ) { //-Tax
		   // 変換中ではない
 			if (!convert && (inputAry.size()>=1) ) { 
	   			// -Tax follows the same steps but divides by the factor, so with 8 percent a total
	   			// of 108 becomes 100.
	   			inputAry.add("),67,)");
	   			inputAry.add("\u00f7,99,/");
	   			inputAry.add(getTax() + ",0,88");
	   			//前の税率計算があれば消す
	   			if (inputAry.size()>=4 && inputAry.get(inputAry.size()-4).contains(",0,88")) {
	   				inputAry.remove(inputAry.size()-4);
	   				inputAry.remove(inputAry.size()-4);
	   				inputAry.remove(inputAry.size()-4);
	   			}
	   			
	   	   		output();
    			enzan();
    			
 	   		//変換後
 			} else { 
 				vib(VIB_L);
  			}
    	}
    }
	
	void inputZero() {
		// The last piece of the split text is the number being typed; a zero is added unless that
		// piece is exactly "0", which blocks a second leading zero but allows "10".
		String[] strZ = tvIn.getText().toString().split("[\u2212\\-\\+\\\u00f7\\\u00d7\\(\\)\\%]");
		try {
			if (!strZ[strZ.length-1].equals("0")) inputAry.add("0,0,1");
			else vib(VIB_L);
		} catch(Exception e) {
			// split returns no pieces when the text is only separators, e.g. "(", so the index
			// fails and the zero is added.
			inputAry.add("0,0,1");
		}
	}
	
	String getTax() {
	    String t = "1.0";
	    try {
	    	// The tax field holds a percent: 8 becomes 8 / 100 + 1.0 = 1.08. Text that does not
	    	// parse as a number leaves the factor at 1.0, so the tax keys then leave the value
	    	// unchanged.
	    	t = String.valueOf((Double.parseDouble(etTax.getText().toString())/100.00) + 1.0); 
	    } catch(NumberFormatException e) {
	    }
	    return t;
	}
	
	/**
	 * Has no body, so no vibration happens whatever pattern is passed.
	 */
	void vib(long[] pattern) {
		// 振動は無効
	}

	void output() {
		//テキスト取得処理
		tvOut.setText("");
    	String u = "";
    	// The display shows only the label part of each entry; the into key's label is then
    	// replaced by the into string with spaces around it.
    	for (int i=0; i < inputAry.size(); i++) {
    		String[] uAry = inputAry.get(i).split(","); 
    		u += uAry[0];
    	}
    	String[] strAry = getString(R.string.intoButton).split(",");
    	u = u.replace(strAry[0], " " + getString(R.string.into) + " ");
    	tvIn.setText(u);
	}

	/**
	 * Reads rate.txt from this app's own files through a package context and keeps the text both
	 * in strCurrencyRate and in sb for the currency lookups below; when the file is missing the
	 * exception is printed and sb stays empty.
	 */
	void enzan() {
		strLocale = getString(R.string.locale);
		strLocale2 = getString(R.string.locale2);
		CharSequence csFinal = "";
        StringBuffer sb = new StringBuffer();
        try {
        	Context ctxt = createPackageContext(getPackageName(),0);
        	FileInputStream fis = ctxt.openFileInput("rate.txt");
        	BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        	String line;
        	while ((line = br.readLine()) != null) {
        		uLog("line", line);
        		sb.append(line+"\n");
        	}
        	fis.close();
        	strCurrencyRate = sb + "";	
        	
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			String strTo = "";
	   		int i = inputAry.indexOf(this.getString(R.string.intoButton)); 
	   		// enzList is the same object as inputAry, so the removals here change the stored
	   		// expression as well.
	   		ArrayList<String> enzList = inputAry;
	   		
			// An into key at the end has no target and is just dropped; otherwise the entry after
			// it becomes the target strTo, and both are removed so Calc gets only the source
			// expression.
			if (i == (inputAry.size()-1)) { //終端の変換ボタンだけ消す
				enzList.remove(i);
			} else if (i>0) { //変換の状態
            	strTo = enzList.get(i+1);
    			enzList.remove(i+1);
    			enzList.remove(i);
    			//strTo  = 単位, エリア, 数値
			}
			
			// Calc returns "value,category"; category 0 means a plain number.
			String strFinalAns = (new Calc(enzList)).getResult();
			
    		String finAnsAry[] = strFinalAns.split(",");
    		
    		csFinal = "";
	   		// Without a target, a plain number is shown on its own and a unit result is formatted
	   		// with its category. Category 5 is divided by the def_rate_5 exchange rate and named
	   		// def_name_5, and categories 6 and up are named by the def_name_<category> string
	   		// resource.
	   		if (strTo.equals("") && (finAnsAry[1]).equals("0")) {
	   			ResultFormat rf = new ResultFormat();
	   			rf.setFormatResult(Double.parseDouble(finAnsAry[0]));
	   			csFinal = Html.fromHtml(rf.getFormatResult());
	   		//変換指定無し 単位付き
	   		} else if (strTo.equals("") && !(finAnsAry[1]).equals("0")) {
	   			ResultFormat rf = new ResultFormat();
	   			rf.setFormatResult(Double.parseDouble(finAnsAry[0]), finAnsAry[1]);
	   			csFinal = Html.fromHtml(rf.getFormatResult());
	   			
	   			if (finAnsAry[1].equals("5")) { //通貨の切り替え
	   				String strDefEx = Calc.exchange(getString(R.string.def_rate_5), sb + "");
	   				double d = Double.parseDouble(finAnsAry[0]) / Double.parseDouble(strDefEx);
	   				rf = new ResultFormat();
	   				rf.setFormatResult(d);
	   		    	csFinal = Html.fromHtml(rf.getFormatResult() + " " + getString(R.string.def_name_5));
	   			
	   			//既定の単位名を付ける
				} else if (Integer.parseInt(finAnsAry[1])>=6) { 
					rf = new ResultFormat();
					rf.setFormatResult(Double.parseDouble(finAnsAry[0]));
		    		// e.g. a category 7 result looks up the string def_name_7.
		    		String s = "def_name_" + finAnsAry[1];
			    	resID = getResources().getIdentifier(s , "string", getPackageName());
		    		csFinal = Html.fromHtml(rf.getFormatResult() + " " + getString(resID));
				}
	   			
	   		} else if (!strTo.equals("")) {
	   			// The target holds label, category and factor. When its category matches, the
	   			// result is divided by the target's factor, or for currency by the rate
	   			// Calc.exchange finds for it in the rate text; e.g. 1000 with a target factor of
	   			// 100 shows 10 and the target label.
	   			String[] strToAry = strTo.split(",");
	   			if ( (finAnsAry[1]).equals(strToAry[1]) ) { //同じ種類
		   			if ( (strToAry[1]).equals("5") ) { //通貨
		   				String strDefEx = Calc.exchange(strToAry[2], sb + "");
		   				double d = Double.parseDouble(finAnsAry[0]) / Double.parseDouble(strDefEx);
		   				ResultFormat rf = new ResultFormat();
		   	    		rf.setFormatResult(d);
		   	    		csFinal = Html.fromHtml(rf.getFormatResult() + " " + strToAry[0]);
		   	    	} else { //通貨以外
		   	    		double d = Double.parseDouble(finAnsAry[0]) / Double.parseDouble(strToAry[2]);
		   	    		ResultFormat rf = new ResultFormat();
		   	    		rf.setFormatResult(d);
		   	    		csFinal = Html.fromHtml(rf.getFormatResult() + " " + strToAry[0]);
					}
	   			} else if ( (finAnsAry[1]).equals("20") ) { //温度
	   				if ((strToAry[1]).equals("22")) { //K → ℃
		   				// A category 20 result is converted for targets 22 and 21: 300 becomes 300
		   				// - 273.15 = 26.85, or 26.85 * 9 / 5 + 32 = 80.33. Any other target, or
		   				// any other category mismatch, shows "error".
		   				double d = Double.parseDouble(finAnsAry[0])-273.15;
		   				ResultFormat rf = new ResultFormat();
		   	    		rf.setFormatResult(d);
		   	    		csFinal = Html.fromHtml(rf.getFormatResult() + " " + strToAry[0]);
	   				} else if ((strToAry[1]).equals("21")) { //K → ℉
		   				double d =( ( Double.parseDouble(finAnsAry[0]) - 273.15)*9.0/5.0 )+32.0;
		   				ResultFormat rf = new ResultFormat();
		   	    		rf.setFormatResult(d);
		   	    		csFinal = Html.fromHtml(rf.getFormatResult() + " " + strToAry[0]);
	   				} else {
	   					csFinal = "error";
	   				}
		   	    //変換不可!
		   		} else {			
					csFinal = "error";
				}

			}
		} catch (NumberFormatException e) {
			// Numbers from Calc or the resources that fail to parse also give "error".
			csFinal = "error";
			e.printStackTrace();
		}
		uLog("rate.txt", sb + "");
		
		//////////////////////////////////		
		tvOut.setTextSize(maxFontSizeW / 20);
		tvOut.setText(csFinal);
		
		//表示幅に合わせて文字サイズを調整
		char[] c = tvOut.getText().toString().toCharArray();
	    int iLength = 0;
	    for (int i = 0; i < c.length; i++) {
    		int bl = String.valueOf(c[i]).getBytes().length;
    		if (bl > 2) iLength = iLength+2; else iLength++;
	    }
	    // Divides in int first, then scales: width 360 and 12 units give 360 / 12 * 1.5 = 45,
	    // clamped between 360 / 17 = 21 and 360 / 10 = 36, so 36.
	    float f = maxFontSizeW / iLength * 1.5f; 
	    if (f > maxFontSizeW / 10) f = maxFontSizeW / 10;
	    if (f < maxFontSizeW / 17) f = maxFontSizeW / 17;
		tvOut.setTextSize(f);
	}

	/**
	 * Has no body, so the keys and values passed in go nowhere.
	 */
	void uLog(String key,String value) {
		// ログ出力は無効
	}
	
	
	//アクティビティで使う変数を読み込む
	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences sharedPreferences 
			= getSharedPreferences("pref", MODE_PRIVATE);
	
	    // Restores the tax percent saved by onStop, with 8 when nothing is stored.
	    etTax.setText(sharedPreferences.getString("tax", "8"));
	}
	
	//変数を保存
	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences sharedPreferences 
			= getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
	
		editor.putString("tax", etTax.getText().toString());
		// commit writes synchronously, so the value is stored before the activity stops.
		editor.commit();
	}
}
