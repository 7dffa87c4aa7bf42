/*
 * Loads the mod command scripts and runs them. read turns each non-blank line of a .cmd file into
 * a space-split token array, and a line starting with ':' records a label at the index of the next
 * command. run walks those arrays from a given index and dispatches on the first token. The
 * commands share the vars and objects maps, and call sends tokens to static Fs methods by name
 * through reflection. read must come before run or gotoandrun, because only read fills commands
 * and gotos.
 */
package com.bellevel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class Script {
	HashMap<String, ArrayList<Double>> arrs;
	HashMap<String, Double> vars;
	HashMap<String, String> stringVars;
	ArrayList<String[]> commands;
	/**
	 * Maps each label name to the index in commands of the first command after its ':' line.
	 */
	HashMap<String, Integer> gotos;
	/**
	 * Holds the values that call passes as arguments: doubles from var and num, strings from str,
	 * and whatever obj stores.
	 */
	HashMap<String, Object> objects;
	MainActivity con;
	Class fsClass;
	/**
	 * Holds each public Fs method by its name. For overloaded names, the last one that getMethods
	 * returns wins, because put overwrites.
	 */
	HashMap<String, Method> methods;
	
	Script(MainActivity con){
		this.con = con;
		arrs = new HashMap<String,ArrayList<Double>>();
		vars = new HashMap<String,Double>();
		stringVars = new HashMap<String,String>();
		commands = new ArrayList<String[]>();
		gotos = new HashMap<String,Integer>();
		objects = new HashMap<String,Object>();
		methods = new HashMap<String,Method>();
		try {
			fsClass = Fs.class;
			Method[] ms = fsClass.getMethods();
			for (int i = 0; i < ms.length; i++) {
				Method m = ms[i];
				methods.put(m.getName(),m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty list when listFiles gives null (missing or unreadable directory). Each .cmd
	 * file gets its own Script, so no state is shared between files.
	 */
	static ArrayList<Script> readAll(){
		ArrayList<Script> as = new ArrayList<Script>();
		File f = new File("/sdcard/blockworld/mods/");
		File[] lf = f.listFiles();
		if (lf == null) {
			return as;
		}
		for (int i = 0; i < lf.length; i++) {
			f = lf[i];
			if (!f.getName().endsWith(".cmd")) {
				continue;
			}
			Script s = new Script(BlockWorld.con);
			s.read(f.getPath());
			as.add(s);
		}
		return as;
	}

	void gotoandrun(String s){
		try {
			// Resolves the label through sval, so a string variable holding a label name also
			// works. An unknown label makes the Integer null, and unboxing throws, which is
			// caught, so nothing runs.
			int g = gotos.get(sval(s));
			run(g);
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	/**
	 * Both operands must be numeric literals: val returns the String for anything else, and the
	 * Double cast then throws. An unknown op gives false.
	 */
	boolean compare(String a, String op, String b){
		double aa = (Double) val(a);
		double bb = (Double) val(b);
		if(op.equals("=")){ return (aa == bb); }
		else if(op.equals(">")){ return !(aa <= bb); }
		else if(op.equals("<")){ return !(aa >= bb); }
		else if(op.equals("!=")){ return (aa != bb); }
		else if(op.equals(">=")){ return !(aa < bb); }
		else if(op.equals("<=")){ return !(aa > bb); }
		else { return false; }
	}
	
	boolean evaluateCondition(String[] a){
		double jj=0;
		Stack<Double> st = new Stack<Double>();
		for(int i=2;i<a.length;i++){
			String s = a[i];
			if(s.length() == 1){
				char c = s.charAt(0);
				switch(c){
					case '|':
						jj = st.pop();
						jj = st.pop() - jj;
						st.push(new Double(jj));
						continue;
					case '&':
						jj = st.pop();
						jj = st.pop() / jj;
						st.push(new Double(jj));
						continue;
					case '<':
						jj = st.pop() * st.pop();
						st.push(new Double(jj));
						continue;
					case '>':
						jj = st.pop();
						jj = st.pop() - jj;
						st.push(new Double(jj));
						continue;
					case '=':
						jj = st.pop() == st.pop() ? 1 : 0;
						st.push(new Double(jj));
						continue;
					case '!':
						jj = st.pop();
						jj = Math.pow(st.pop(),jj);
						st.push(new Double(jj));
						continue;
				}
			}
			st.push(dval(s));
		}
		return false;
	}
	
	// evaluates the postfix expression in a[sf..]
	double eval(String[] a,int sf){
		double jj=0;
		Stack<Double> st = new Stack<Double>();
		for(int i=sf;i<a.length;i++){
			String s = a[i];
			if(s.length() == 1){
				char c = s.charAt(0);
				switch(c){
					case '+':
						jj = st.pop() + st.pop();
						st.push(new Double(jj));
						continue;
					case '-':
						// The right operand is popped first, so "$x 3 -" with $x = 10 pushes 10 -
						// 3 = 7. The same order applies to /, %, <, >, = and ^.
						jj = st.pop();
						jj = st.pop() - jj;
						st.push(new Double(jj));
						continue;
					case '|':
						jj = st.pop();
						// Logical and comparison operators push 1 or 0, and any nonzero operand
						// counts as true.
						jj = st.pop() != 0 || jj != 0 ? 1 : 0;
						st.push(new Double(jj));
						continue;
					case '&':
						jj = st.pop();
						jj = st.pop() != 0 && jj != 0 ? 1 : 0;
						st.push(new Double(jj));
						continue;
					case '*':
						jj = st.pop() * st.pop();
						st.push(new Double(jj));
						continue;
					case '/':
						jj = st.pop();
						jj = st.pop() / jj;
						st.push(new Double(jj));
						continue;
					case '%':
						jj = st.pop();
						jj = st.pop() % jj;
						st.push(new Double(jj));
						continue;
					case '<':
						jj = st.pop();
						jj = st.pop() < jj ? 1 : 0;
						st.push(new Double(jj));
						continue;
					case '>':
						jj = st.pop();
						jj = st.pop() > jj ? 1 : 0;
						st.push(new Double(jj));
						continue;
					case '=':
						jj = st.pop();
						jj = st.pop() == jj ? 1 : 0;
						st.push(new Double(jj));
						continue;
					case '^':
						jj = st.pop();
						jj = Math.pow(st.pop(),jj);
						st.push(new Double(jj));
						continue;
					case '!':
						// '!' is unary: it pops one value and pushes 1 only if that value was 0.
						jj = (st.pop() == 0) ? 1 : 0;
						st.push(new Double(jj));
						continue;
				}
			}
			// Every token that is not one of these operator characters, single-character numbers
			// included, goes through dval.
			st.push(dval(s));
		}
		// The result is the top of the stack, and any operands left below it are ignored. An empty
		// expression throws EmptyStackException.
		jj = st.pop();
		return jj;
		
	}

	double dval(String s){
		double a;
		// Tokens starting with '$' are variables, and an unset one reads as 0. Anything else must
		// parse as a number. An empty token, which splitting on doubled spaces produces, makes
		// charAt throw.
		if(s.charAt(0) == '$'){
			Double t = vars.get(s);
			a = t != null ? t : 0;
		} else {
			a = Double.valueOf(s);
		}
		return a;
	}

	/**
	 * Does not look names up in vars. A name comes back as the same String, so callers that cast
	 * to Double throw on it.
	 */
	Object val(String s){
		try {
			return Double.valueOf(s);
		} catch (Exception e) { }
		return s;
	}

	int intval(String s){
		Double t = vars.get(s);
		return (int) (t != null ? t : Double.parseDouble(s));
	}
	
	String sval(String s){
		String ss = stringVars.get(s);
		return ss != null ? ss : s;
	}
	
	/**
	 * Joins the tokens from index 2 with no separator. A numeric variable wins over a string
	 * variable of the same name and is appended in Double form, so 3 becomes "3.0".
	 */
	String strval(String[] a){
		String s = "";
		for(int i=2;i<a.length;i++){
			String a1 = stringVars.get(a[i]);
			Double a2 = vars.get(a[i]);
			if(a1 == null && a2 == null){
				s += a[i];
			} else if(a2 == null){
				s += a1;
			} else {
				s += a2;
			}
		}
		return s;
	}

	boolean containsValue(String[] a){
		// a[1] must be a numeric literal and the later tokens must parse as doubles, otherwise
		// this throws.
		double n = (Double)val(a[1]);
		for(int i=2;i<a.length;i++){
			double m = Double.valueOf(a[i]);
			if(m == n){
				return true;
			}
		}
		return false;
	}
	
	void var(String name,double value){
		// Writes to vars, which eval and the other readers use, and to objects, which toobj reads
		// for call arguments.
		vars.put(name,new Double(value));
		objects.put(name,new Double(value));
	}
	static String charset = "qW8eR0tYuIo3PaSdFgH1jKlZxC9vBnM5mNbVcXzL4kJhGfD7sApOi2UyTr6EwQ";
	static int indexOfChar(char x){
		int jj = charset.indexOf(x);
		if(jj < 0) jj = (int) (Math.random() * 62);
		return jj;
	}
	/**
	 * Keeps |x| % 64 and returns '0' to '9' for remainders 0 to 9, a space otherwise. For example,
	 * 70 gives 6, which gives '6'.
	 */
	char digitChar(int x){
		int jj = Math.abs(x) % 64;
		return 0 <= jj && jj <= 9 ? (char) (48 + jj) : ' ';
	}
	/**
	 * Builds 64 characters, each chosen by SecureRandom among all 62 characters of charset.
	 */
	static String generateId(){
		char[] cs = new char[64];
		SecureRandom rand = new SecureRandom();
		for (int i = 0; i < 64; i++) {
			cs[i] = charset.charAt(rand.nextInt(62));
		}
		return new String(cs);
	}
	static String sessionId = null;
	/**
	 * The result is cached in sessionId after the first call. Any read or decode failure replaces
	 * it with a new id, which is then written encoded. A failed write is ignored, so that id lasts
	 * only for this process.
	 */
	static String getSessionId(){
		if (sessionId == null) {
			try {
				File f = new File("/sdcard/BlockWorld/.setting");
				DataInputStream in = new DataInputStream(new FileInputStream(f));
				String a = in.readUTF();
				in.close();
				sessionId = decode(a);
			} catch (Exception e) {
				sessionId = generateId();
				try {
					File f = new File("/sdcard/BlockWorld/.setting");
					DataOutputStream o = new DataOutputStream(new FileOutputStream(f));
					o.writeUTF(encode(sessionId));
					o.close();
				} catch (Exception q) { }
			}
		}
		return sessionId;
	}
	/**
	 * encode applies the same per-byte XOR as this method, so each reverses the other for ASCII
	 * strings such as generated ids.
	 */
	static String decode(String s){
		byte[] bb = s.getBytes();
		for (int i = 0; i < bb.length; i++) {
			bb[i] = (byte) (bb[i] ^ 43);
		}
		return new String(bb);
	}
	static String encode(String s){
		byte[] bb = s.getBytes();
		for (int i = 0; i < bb.length; i++) {
			bb[i] = (byte) (bb[i] ^ 43);
		}
		return new String(bb);
	}
	/**
	 * Numeric literals become Doubles, and other tokens are looked up in objects; an unknown name
	 * gives null.
	 */
	Object toobj(String s){
		try {
			return Double.valueOf(s);
		} catch (Exception e) {
			return objects.get(s);
		}
	}
	/**
	 * a[1] names the Fs method and the remaining tokens are its arguments. The null receiver
	 * requires a static method. An unknown name or a mismatched argument list throws, and run
	 * catches it, which stops the script.
	 */
	void call(String[] a) throws Exception{
		String s = a[1];
		Object[] pa = new Object[a.length-2];
		for (int i = 2; i < a.length; i++) {
			pa[i-2] = toobj(a[i]);
		}
		methods.get(s).invoke(null,pa);
	}
	Object newObject(String[] a){
		try {
			Class clz = Class.forName(a[2]);
			clz.getConstructor();
		} catch (Exception e) {}
		return null;
	}
	String tostr(String s){
		// \s stands in for a space because tokens are split on spaces. \n is replaced before \\,
		// so a doubled backslash followed by n becomes a backslash and a newline.
		s = s.replaceAll("\\\\n","\n");
		s = s.replaceAll("\\\\s"," ");
		s = s.replaceAll("\\\\\\\\","\\\\");
		return s;
	}
	/**
	 * Runs until the last command or an "end" command. Unknown commands are ignored, and any
	 * exception is logged and ends the run.
	 */
	void run(int start){
		try {
			// false when a failed "if" makes the next command be skipped
			boolean runNext = true;
			for(int i=start;i<commands.size();i++){
				String[] a = commands.get(i);
				// A line of only spaces splits to an empty array.
				if (a.length == 0) continue;
				// Only the one next non-empty command is skipped, and then execution resumes.
				if (!runNext) {
					runNext = true;
					continue;
				}
				String s = a[0];
				if(s.equals("pvdf")){
					BlockWorld.prevent = true;
				} else if(s.equals("call")){
					call(a);
				} else if(s.equals("num")){
					// num writes only to objects, so eval and if cannot see the value; set writes
					// to both maps.
					objects.put(a[1],Double.valueOf(a[2]));
				} else if(s.equals("str")){
					// Only the single token a[2] is stored, which is why spaces must be written as
					// \s.
					objects.put(a[1],tostr(a[2]));
				} else if(s.equals("obj")){
					objects.put(a[1],newObject(a));
                } else if(s.equals("if")){
                	// For example, "if $hp 5 <" with $hp = 3 evaluates to 1, so the next command
                	// runs.
                	runNext = eval(a,1) != 0;
                } else if(s.equals("set")){
                	// The value must be a numeric literal, since val does not resolve names.
                	// Anything else throws ClassCastException and stops the script.
                	var(a[1],(Double)val(a[2]));
                } else if(s.equals("end")){
                	return;
                }
			}
		} catch (Exception e) {
			Log.e("scripterror",e.toString());
			e.printStackTrace();
		}
	}
	void read(String fn){
		try {
			FileInputStream fi = new FileInputStream(fn);
			BufferedReader bf = new BufferedReader(new InputStreamReader(fi,"utf-8"));
			// commands and vars are reset, but gotos and objects keep their entries from any
			// earlier read.
			commands.clear();
			vars.clear();
			String s;
			while(null != (s = bf.readLine())){
				if(s.length() == 0) continue;
				if(s.startsWith(":")){
					// Blank lines and labels are not stored as commands. For the lines "a",
					// ":loop", "b", the label loop maps to 1, which is "b".
					gotos.put(s.substring(1),new Integer(commands.size()));
				} else {
					commands.add(s.split(" "));
				}
			}
			fi.close();
		} catch (Exception e) { 
			// On an I/O failure, the commands read so far are kept.
			Log.e("readcmdfile",e.toString());
		}
	}

	static void cg(String s, String s1) {}

	static void gb() {}
}
