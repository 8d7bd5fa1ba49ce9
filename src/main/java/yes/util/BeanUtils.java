package yes.util;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Vector;

public class BeanUtils {
	
	/**
	 * Method copies the values returned by the get methods of the source object to the matching set methods
	 * of the target object. For primitive type copy is not allowed if source Object has null.
	 * Float values are multiplied by 100 when copied to int fields and int values are divided by 100 when
	 * copied to float fields. String values are trimmed.
	 * @param o1 source object
	 * @param o2 target object
	 * @exception Exception
	 */
	@SuppressWarnings("unchecked")
	public static void copyObject(Object o1, Object o2)
	throws Exception
	{
		Class t1 = o1.getClass();
		Class t2 = o2.getClass();
		Method[] m1 = t1.getDeclaredMethods();
		Method[] m2 = t2.getDeclaredMethods();
		// The loop order and the break at the end make only the first name-matching setter in this
		// sorted order receive each value.
		Arrays.sort(m1, new BeanMethodComparator());		//sort methods according to their names
		Arrays.sort(m2, new BeanMethodComparator());
		for(int i = 0; i < m1.length; i++){
			// A setter named "set" plus the getter's suffix is matched by name only; the value
			// types are reconciled below.
			if(((m1[i].getName()).substring(0, 3)).equals("get")){ //check only get methods			
				for(int j = 0; j < m2.length; j++){
					if (("set" + (m1[i].getName()).substring(3)).equals(m2[j].getName())){
						Object[] o = new Object[1];
						// Primitive results come back boxed from invoke, which is why the casts to
						// Float and Integer below hold.
						o[0]= m1[i].invoke(o1);
						String returnType = m1[i].getReturnType().getName();
						String paramType = m2[j].getParameterTypes()[0].getName();
						boolean isParamPrimitive = m2[j].getParameterTypes()[0].isPrimitive();
						// Reflection throws IllegalArgumentException when null is passed for a
						// primitive parameter. That setter is skipped and the search moves on to
						// the next method in m2. A non-primitive setter receives the null.
						if(o[0] == null){ //if value to be copied has a null
							if(isParamPrimitive){ //if parameter is of primitive type, not allow it
								// This continues the inner loop, so a later setter overload with
								// the same name can still take the value.
								continue;				
							}																				
						}
						else{
							//Copy prices in the form in which database stores them into the form in which you may want to show them to user in your app.
							if ((paramType.equals("int") || paramType.equals("java.lang.Integer")) && (returnType.equals("float") || returnType.equals("java.lang.Float"))){
								// The value is scaled and then truncated toward zero, e.g. 2.5
								// becomes 250, while 1.999 becomes 199.9 and then 199.
								Float returnValue = (Float)o[0];
								returnValue = new Float(returnValue * 100.0F);
								Integer paramValue= new Integer(returnValue.intValue()); 
								o[0] = paramValue;
							}
							else if ((paramType.equals("float") || paramType.equals("java.lang.Float")) && (returnType.equals("int")  || returnType.equals("java.lang.Integer")) ){
								// The value is scaled down, e.g. 1234 becomes 12.34.
								Integer returnValue = (Integer)o[0];
								float fReturnValue =(float)returnValue.floatValue();
								Float paramValue= new Float(fReturnValue / 100.0F); 
								o[0] = paramValue;
							}
							if (paramType.equals("java.lang.String"))
								o[0] = ((String)o[0]).trim(); //remove spaces from both ends
						}
						// A String getter is never copied into a Date setter. This check runs even
						// when the value is null.
						if ((paramType.equals("java.lang.Date") || paramType.equals("java.util.Date")) && (returnType.equals("java.lang.String")) ){
							continue;//ignore copy						
						}
						else
							m2[j].invoke(o2, o);
						break;
					}
				}
			}
		}
	}

	/**
	 * Method creates string from the properties of the object.Method creates string from all the fields in the object. Field name followed by 
	 * field value get added to the string to be returned. For primitive type property all the values are allowed. 
	 * @param o1 - object which fields are to be added to the string
	 */
	@SuppressWarnings("unchecked")
	public static String objectToString(Object o1)
	throws Exception
	{
		StringBuffer stb = new StringBuffer();
		String opt = "Options";
		int optlen = opt.length();
		// A null object yields a single space, not an empty string.
		if (o1 == null)
			return " ";
		Class t1 = o1.getClass();
		// getDeclaredMethods returns methods in no particular order, so the line order of the
		// result is not fixed.
		Method[] m1 = t1.getDeclaredMethods();
		for(int i = 0; i < m1.length; i++){
			String methodName = m1[i].getName();
			if((methodName.substring(0, 3)).equals("get")){
				//skip get methods whose names end with 'Options'
				if (methodName.length() < optlen || !methodName.substring(methodName.length()-optlen, methodName.length()).equals(opt))
					stb.append(m1[i].getName().substring(3) + " : " + m1[i].invoke(o1) + "\n");
			}
		}
		return stb.toString();
	}
	
	/**
	 * Method creates string from the properties of the object to be used for adding the properties
	 * (both the property name and value) to an HTML parameter. 
	 * Property values which are null, blank or zero are not added.
	 * @param o1 - object which fields are to be added to the string
	 */
	@SuppressWarnings("unchecked")
	public static String objectToParamValueString(Object o1)
	throws Exception
	{
		StringBuffer stb = new StringBuffer();
		if (o1 == null)
			return "";
		Class t1 = o1.getClass();
		Method[] m1 = t1.getDeclaredMethods();
		for(int i = 0; i < m1.length; i++){
			String methodName = m1[i].getName();
			if((methodName.substring(0, 3)).equals("get")){
				Object fieldValue = m1[i].invoke(o1);
				if (fieldValue != null){ //Should not allow null field values
					String text = fieldValue.toString();
					// Only the exact text "0" is dropped, so a float zero rendered as "0.0" is
					// still added.
					if (text.length() != 0 && !text.equals("0")) //Should not allow blank field values or zero values.						
						stb.append(m1[i].getName().substring(3) + "=" + URLEncoder.encode(text, "UTF-8") + "&");
				}
			}
		}
		// Every result ends with this field, even when no pair was added, so the last pair's '&'
		// is always followed by it.
		stb.append("ABC'");//trailing dummy field
		return stb.toString();
	}
	
	/**
	 * Method obtain and returns common get methods of two classes as array of Methods
	 * @param t1 - class which should contain get methods.
	 * @param t2 - another class which should contain methods with the same names as the get methods of t1.
	 */
	@SuppressWarnings("unchecked")
	public static Method[] getCommonGetMethods(Class t1, Class t2)
	throws Exception
	{
		Vector getMethods = new Vector();
		Method[] m1 = t1.getDeclaredMethods();
		Method[] m2 = t2.getDeclaredMethods();
		Arrays.sort(m1, new BeanMethodComparator());		//sort methods according to their names
		Arrays.sort(m2, new BeanMethodComparator());
		for(int i = 0; i < m1.length; i++){
			if(((m1[i].getName()).substring(0, 3)).equals("get")){
				for(int j = 0; j < m2.length; j++){
					// The match is on the identical method name in t2, not on a setter. The
					// returned Method objects belong to t1 and follow the sorted order.
					if ((m1[i].getName()).equals(m2[j].getName())){
						getMethods.add(m1[i]);
						break;
					}
				}
			}
		}
		Method[] getMethodsArray = new Method[getMethods.size()];
		for(int i = 0; i < getMethodsArray.length; i++){
			getMethodsArray[i] = (Method)getMethods.get(i);
		}		
		return getMethodsArray;
	}
	
	/**
	 * Method obtain and returns the get methods of a class as Array of Methods
	 * @param t1 - class which get methods are returned
	 */
	@SuppressWarnings("unchecked")
	public static Method[] getGetMethods(Class t1)
	throws Exception
	{
		Vector getMethods = new Vector();
		Method[] m1 = t1.getDeclaredMethods();
		Arrays.sort(m1, new BeanMethodComparator());		//sort methods according to their names
		for(int i = 0; i < m1.length; i++){
			if(((m1[i].getName()).substring(0, 3)).equals("get"))
				getMethods.add(m1[i]);
		}
		Method[] getMethodsArray = new Method[getMethods.size()];
		for(int i = 0; i < getMethodsArray.length; i++){
			getMethodsArray[i] = (Method)getMethods.get(i);
		}		
		return getMethodsArray;
	}
	
	/**
	 * Method assigns new default value to all variable values in the object
	 * @param o1 - object source
	 */
	@SuppressWarnings("unchecked")
	public static void resetObject(Object o1)
	{
		try{
			Class t1 = o1.getClass();
			Method[] m1 = t1.getDeclaredMethods();
			Arrays.sort(m1, new BeanMethodComparator());
			for(int i = 0; i < m1.length; i++){
				if(((m1[i].getName()).substring(0, 3)).equals("set")){
					// A setter declared with no parameters makes params[0] throw here.
					Class[] params = m1[i].getParameterTypes();
					Object[] o = new Object[1];
					// A setter whose parameter type is not listed below gets null.
					if(params[0].getName().equals("java.lang.String")){
						o[0]= new String("");
					}else if(params[0].getName().equals("int")){
						o[0]= new Integer("0");
					}else if(params[0].getName().equals("short")){
						o[0]= new Short ("0");
					}else if(params[0].getName().equals("long")){
						o[0]= new Long ("0");
					}else if(params[0].getName().equals("boolean")){
						o[0]= new Boolean(false);
					}else if(params[0].getName().equals("float")){
						o[0]= new Float ("0");
					}else if(params[0].getName().equals("byte")){
						o[0]= new Byte("0");
					}else if(params[0].getName().equals("double")){
						o[0]= new Double("0");
					}else if(params[0].getName().equals("char")){
						o[0]= new Character('\0');
					}
					m1[i].invoke(o1, o);
				}
			}
		}catch(Exception ex){
			// Any exception ends the whole loop, so setters later in sorted order keep their
			// values.
			ex.printStackTrace();
		}

	}
	
	/**
	 * Method accepts formatted date readable by user and converts it to the format which can be used by jsp for displaying the Date.
	 * For Eg. if the input data is as below
	 *  3/1/2005
	 * it should return
	 *  Date(2005,01,03)
	 * @param date date in the form day/month/year
	 * @return the date in the form Date(year,month,day)
	 */
	public static String reportDateFormat(String date){
		// Input with fewer than two slashes throws ArrayIndexOutOfBoundsException. The year is
		// never padded, so "3/1/2005" gives "Date(2005,01,03)".
		String[] dateArray = date.split("/");
		String zero="0";
		if (dateArray[0].length()==1)//pad a single digit day with a leading zero
			dateArray[0] = zero.concat(dateArray[0]);
		if(dateArray[1].length()==1)
			dateArray[1] = zero.concat(dateArray[1]);
		date = "Date("+dateArray[2]+","+dateArray[1]+","+dateArray[0]+")";
		// Every call prints the result to standard output.
		System.out.println("Date : " + date);
		return date;
	}
	
	/**
	 * Method allows copying of properties to next bean only if they are not null, or not zero if they are copied from
	 * int or float values to primitive fields. Like copyObject() this method allows copying only if the fields are same in two objects.
	 * @param o1 source Object
	 * @param o2 underlying Object which fields are to be overridden
	 */
	@SuppressWarnings("unchecked")
	public static void copyObjectWithoutNull(Object o1, Object o2)
	throws Exception
	{
		Class t1 = o1.getClass();
		Class t2 = o2.getClass();
		Method[] m1 = t1.getDeclaredMethods();
		Method[] m2 = t2.getDeclaredMethods();
		Arrays.sort(m1, new BeanMethodComparator());		//sort methods according to their names
		Arrays.sort(m2, new BeanMethodComparator());
		for(int i = 0; i < m1.length; i++){
			if(((m1[i].getName()).substring(0, 3)).equals("get")){ //check only get methods			
				for(int j = 0; j < m2.length; j++){
					if (("set" + (m1[i].getName()).substring(3)).equals(m2[j].getName())){
						Object[] o = new Object[1];
						// The getter runs twice per property, once for this test and once for the
						// copy.
						if(m1[i].invoke(o1)!= null){//Should not allow null field values
							o[0]= m1[i].invoke(o1);
							String returnType = m1[i].getReturnType().getName();
							String paramType = m2[j].getParameterTypes()[0].getName();
							boolean isParamPrimitive = m2[j].getParameterTypes()[0].isPrimitive();
							// A zero is skipped only when the setter is primitive and the getter
							// returns primitive int or float. The test sees the value before the
							// ×100 or ÷100 conversion.
							if(isParamPrimitive)
								if(returnType.equals("int")){
									Integer returnValue = (Integer)o[0];
									if (returnValue.intValue() == 0)		//Should not allow zero field values
										continue;
								}
								else if(returnType.equals("float")){
									Float returnValue = (Float)o[0];
									if (returnValue.floatValue() == 0)		//Should not allow zero field values
										continue;
								}
							if(o[0] == null){ //if value to be copied has a null
								if(isParamPrimitive){ //if parameter is of primitive type, not allow it
									continue;				
								}																				
							}
							else{
								//Copy prices in the form in which database stores them into the form in which you may want to show them to user in your app.
								if ((paramType.equals("int") || paramType.equals("java.lang.Integer")) && (returnType.equals("float") || returnType.equals("java.lang.Float"))){
									Float returnValue = (Float)o[0];
									returnValue = new Float(returnValue * 100.0F);
									Integer paramValue= new Integer(returnValue.intValue()); 
									o[0] = paramValue;
								}
								else if ((paramType.equals("float") || paramType.equals("java.lang.Float")) && (returnType.equals("int")  || returnType.equals("java.lang.Integer")) ){
									Integer returnValue = (Integer)o[0];
									float fReturnValue =(float)returnValue.floatValue();
									Float paramValue= new Float(fReturnValue / 100.0F); 
									o[0] = paramValue;
								}
								if (paramType.equals("java.lang.String"))
									o[0] = ((String)o[0]).trim(); //remove spaces from both ends
							}
							if ((paramType.equals("java.lang.Date") || paramType.equals("java.util.Date")) && (returnType.equals("java.lang.String")) ){
								continue;//ignore copy						
							}
							else
								m2[j].invoke(o2, o);
							break;
						}
					}
				}
			}
		}
	}
	
}
