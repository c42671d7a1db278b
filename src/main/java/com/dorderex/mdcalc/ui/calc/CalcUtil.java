/*
 * Renders calculation results stored as JSON into multi-line text, one line per array item, taking
 * the arrays from keys that begin with "part" in sorted key order.
 */
package com.dorderex.mdcalc.ui.calc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalcUtil {



	public static String buildMessageFromJSonObject(JSONObject json) throws Exception{
		String message="\n";
		Iterator<String> keys=json.keys();
		ArrayList<String> partKeys=new ArrayList<String>();
		while(keys.hasNext()){
			String key=keys.next();
			if(key.startsWith("part")){
				partKeys.add(key);
			}
		}

		// String sort, so "part10" precedes "part2".
		Collections.sort(partKeys);

		for(String partKey:partKeys){
			JSONArray jsonArray=json.optJSONArray(partKey);
			if(jsonArray!=null){
				String partMessage=buildMessageFromJSonArray(jsonArray);
				// Each part's text already ends in a newline, so this extra one leaves a blank
				// line between parts.
				message+=partMessage;
				message+="\n";
			}

		}


		return message;
	}

	/**
	 * parse the value of Calc, transfer json array to text message
	 */
	public static String buildMessageFromCalcValue(String calcValue) {

		// Kept when parsing or rendering throws.
		String message="wrong format";
		try {
			JSONObject jsonObject = new JSONObject(calcValue);
			message = buildMessageFromJSonObject(jsonObject);

		}
		catch(Exception e){

		}
		return message;
	}

	public  static String buildMessageFromJSonArray(JSONArray jsonArray) throws Exception{

		String	message = "";

		if (jsonArray!=null) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject item = jsonArray.getJSONObject(j);
				String preStr = item.optString("title");
				// A title of "none", in any letter case, prints only desc; otherwise
				// {title:"Score",desc:"5"} gives "Score: 5". A missing title reads as an empty
				// string.
				if(preStr.equalsIgnoreCase("none")){
					message += item.optString("desc");
				}
				else
				message += (preStr + ": " + item.optString("desc"));
				message += "\n";
			}

		}
		return message;
	}
}
