/*
 * Converts CommonParam beans and paged query results to and from a small XML format, and reads
 * that format back with the DOM parser. For beans, toXml reads each property that has a getter
 * through JavaBeanUtil and writes one field element per non-null value, tagged with the value's
 * runtime class name. deserialize reverses this: it loads that class through getClassType,
 * converts the text with toObject, and then calls the setter. Query results travel as a
 * recordsCount element plus records/record elements, with one child per map entry. toStringObject
 * and toObject are the shared value codecs, and the static class loader and class-name cache are
 * shared by every caller.
 */
package com.evrovex.android.common.dao;

import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.ClassSerialize;
import com.evrovex.android.common.JavaBeanUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * All members are static; the only state kept between calls is the configurable class loader and
 * the class-name cache.
 */
public class CommonParamSerializeTool {

	/**
	 * Element and attribute names shared by writers and readers so both sides agree;
	 * ATTR_TYPE_NULL is written in place of a class name to mark a null value, and readers test
	 * for it before any class lookup.
	 */
	public static final String ATTR_NAME = "name";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_TYPE_NULL = "NULL";
	public static final String NODENAME_FILED = "field";
	public static final String NODENAME_KV = "kv";
	public static final String NODENAME_V = "v";
	public static final String NODENAME_VALUE = "value";
	
	/**
	 * Substituted when a String element's text comes back null, so a String value is never
	 * restored as null unless it was marked NULL.
	 */
	private static final String emptryStr ="";

	/**
	 * Used by getClassType when set; while null, this class's own loader is used instead.
	 */
	private static ClassLoader classLoader;

	public static ClassLoader getClassLoader() {
		return classLoader;
	}

	public static void setClassLoader(ClassLoader classLoader) {
		CommonParamSerializeTool.classLoader = classLoader;
	}
	/**
	 * Concatenates the commonParam elements with no enclosing root; serialize(Collection) adds the
	 * root.
	 */
	public static String toXml(Collection<CommonParam> params) throws Exception{
		final StringBuilder builder = new StringBuilder(1024);
		for(CommonParam param : params){
			builder.append(toXml(param));
		}
		return builder.toString();
	}

	public static String toXml(CommonParam param) throws Exception{
		final StringBuilder builder = new StringBuilder(1024);
		builder.append("<commonParam>");

		Object _value;
		Object[] arg = new Object[0];

		// Properties come from the runtime class of param, so properties of a subclass are written
		// as well.
		Map<String,JavaBeanUtil.GetSetMethod> list = JavaBeanUtil.getGetSetMethods(param.getClass());
		for(Map.Entry<String, JavaBeanUtil.GetSetMethod> entry : list.entrySet()){
			// Write-only properties are skipped, and a null getter result writes no element at
			// all, so the reader leaves that property at its default.
			if(entry.getValue().getGetMethod() == null) continue;
			_value = entry.getValue().getGetMethod().invoke(param, arg);
			if(_value==null){
				continue;
			}

			// The property name goes into the attribute as it is; the type attribute carries the
			// runtime class name that the reader later loads with getClassType.
			builder.append("<field ").append(ATTR_NAME).append("=\"").append(entry.getKey()).append("\"");
			builder.append(" ").append(ATTR_TYPE).append("=\"").append(_value.getClass().getName()).append("\">");

			//处理集合类
			if(_value instanceof Collection){
				// Each element becomes a kv element when it is a KeyValue and a v element
				// otherwise; a null element becomes a self-closing tag with type NULL, so the
				// reader can put null back at the same position.
				for(Object item : (Collection<?>) _value){
					if(item instanceof KeyValue){
						KeyValue keyValue = (KeyValue) item;
						// The key passes through String.valueOf and escapeXml, so the reader
						// always gets it back as a String, e.g. a key 5 returns as "5".
						builder.append("<").append(NODENAME_KV).append(" ").append(ATTR_NAME).append("=\"").append(escapeXml(String.valueOf(keyValue.getKey()))).append("\"");
						if(keyValue.getValue() == null){
							builder.append(" ").append(ATTR_TYPE).append("=\"").append(ATTR_TYPE_NULL).append("\"/>");
							continue;
						}else{
							builder.append(" ").append(ATTR_TYPE).append("=\"").append(keyValue.getValue().getClass().getName()).append("\">");
						}

						// A collection value nests one value element per entry; any other value
						// becomes the kv element's own text.
						if(keyValue.getValue() instanceof Collection){
							for(Object v : (Collection<?>) keyValue.getValue()){
								if(v == null){
									builder.append("<").append(NODENAME_VALUE).append(" ").append(ATTR_TYPE).append("=\"").append(ATTR_TYPE_NULL).append("\"/>");
									continue;
								}else{
									builder.append("<").append(NODENAME_VALUE).append(" ").append(ATTR_TYPE).append("=\"").append(v.getClass().getName()).append("\">");
								}
								//String类型 使用CDATA区段 避免解析xml异常
								if((v instanceof String && ((String)v).length()>0)||(v instanceof Date)){
									builder.append("<![CDATA[").append(escapeCdata(toStringObject(v))).append("]]>");
								}else{
									builder.append(toStringObject(v));
								}
								builder.append("</").append(NODENAME_VALUE).append(">");
							}
						}else{
							//String类型 使用CDATA区段 避免解析xml异常
							if((keyValue.getValue() instanceof String && ((String)keyValue.getValue()).length()>0)||keyValue.getValue() instanceof Date){
								builder.append("<![CDATA[").append(escapeCdata(toStringObject(keyValue.getValue()))).append("]]>");
							}else{
								builder.append(toStringObject(keyValue.getValue()));
							}
						}
						builder.append("</").append(NODENAME_KV).append(">");
					}else{
						// Plain elements use the shorter v tag; the reader tells them apart from
						// kv by element name alone.
						if(item == null){
							builder.append("<").append(NODENAME_V).append(" ").append(ATTR_TYPE).append("=\"").append(ATTR_TYPE_NULL).append("\"/>");
							continue;
						}else{
							builder.append("<").append(NODENAME_V).append(" ").append(ATTR_TYPE).append("=\"").append(item.getClass().getName()).append("\">");
						}
						//String类型 使用CDATA区段 避免解析xml异常
						if((item instanceof String && ((String)item).length()>0)||(item instanceof Date)){
							builder.append("<![CDATA[").append(escapeCdata(toStringObject(item))).append("]]>");
						}else{
							builder.append(toStringObject(item));
						}
						builder.append("</").append(NODENAME_V).append(">");
					}
				}
			}else{
				//String类型 使用CDATA区段 避免解析xml异常
				builder.append("<![CDATA[").append(escapeCdata(toStringObject(_value))).append("]]>");
			}
			builder.append("</field>");
		}

		builder.append("</commonParam>");
		return builder.toString();
	}

	/**序列化结构化参数
	 * @param param
	 * @return
	 * @throws Exception 
	 */
	public static String serialize(CommonParam param) throws Exception{
		final StringBuilder builder = new StringBuilder(1024);
		// The XML declaration is not a DOM node, so after parsing, the <xml> element is the
		// document's first child, which deserialize relies on.
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append("<xml>");

		builder.append(toXml(param));

		builder.append("</xml>");
		return builder.toString();
	}
	/**序列化结构化参数
	 * @param param
	 * @return
	 * @throws Exception 
	 */
	public static String serialize(Collection<CommonParam> param) throws Exception{
		final StringBuilder builder = new StringBuilder(1024);
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The single root wraps every commonParam element, and deserialize turns each one into one
		// list entry.
		builder.append("<xml>");

		builder.append(toXml(param));

		builder.append("</xml>");
		return builder.toString();
	}

	/**
	 * Cache of classes by name, filled by getClassType.
	 */
	private static Map<String,Class<?>> classMap = new ConcurrentHashMap(); 

	/**
	 * Resolves a type attribute to a Class and caches it by name only, so a name looked up before
	 * setClassLoader keeps the class from the earlier loader. Two threads missing the same name
	 * may both load it; the later put replaces the earlier entry.
	 */
	private static Class<?> getClassType(String classType) throws ClassNotFoundException{
		Class<?> rev = classMap.get(classType);
		if(rev == null){
			//只载入类, 不初始化
			if(classLoader == null){
				rev = Class.forName(classType, false, CommonParamSerializeTool.class.getClassLoader());
			}else{
				rev = Class.forName(classType, false, classLoader);
			}
			classMap.put(classType, rev);
		}
		return rev;
	} 

	/**
	 * Escapes text for a double-quoted attribute value; & is replaced first so the & of entities
	 * added afterwards is not escaped again, e.g. a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(String s){
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	// A "]]>" in the text would end its CDATA section; it is split across two sections.
	private static String escapeCdata(String s){
		// Example: x]]>y becomes x]]]]><![CDATA[>y; once wrapped, this gives the sections x]] and
		// >y, which getTextContent joins back into x]]>y.
		return s.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Tells whether a record key can be used directly as an element name: it must start with a
	 * letter or underscore, followed only by letters, digits, _, - or . (Character.isLetter also
	 * accepts non-ASCII letters). The caller drops empty keys first, because charAt(0) would throw
	 * on them. For example, "id" passes, while "2nd" and "a b" do not.
	 */
	private static boolean isXmlName(String s){
		if(!(Character.isLetter(s.charAt(0)) || s.charAt(0)=='_')) return false;
		for(int i=1;i<s.length();i++){
			char c = s.charAt(i);
			if(!(Character.isLetterOrDigit(c) || c=='_' || c=='-' || c=='.')) return false;
		}
		return true;
	}

	//禁止DOCTYPE声明，避免外部实体注入；解析器不支持该特性时不展开实体引用
	private static DocumentBuilderFactory newDocumentBuilderFactory(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			factory.setExpandEntityReferences(false);
		}
		return factory;
	}

	/**反序列化
	 * @param xml
	 * @return
	 * @throws Exception 
	 */
	public static List<CommonParam> deserialize(Reader xml) throws Exception{
		Document doc ;

		// A new factory is built for each parse, with the DOCTYPE restriction applied.
		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(xml));
		// Setters are looked up once on CommonParam.class and then invoked on each SearchParam
		// created below.
		Map<String,JavaBeanUtil.GetSetMethod> list = JavaBeanUtil.getGetSetMethods(CommonParam.class);
		// These are the children of the document's first child, which is the <xml> root written by
		// serialize.
		NodeList rootNode = doc.getFirstChild().getChildNodes();
		//没有记录
		if(rootNode==null || rootNode.getLength() == 0){
			return new ArrayList<>(0);
		}

		int size = rootNode.getLength();
		List<CommonParam> params = new ArrayList<>(size);
		CommonParam commParam;
		Node n;
		NodeList nl;
		int nlLen;
		Object value = null;

		Node node;
		Node attri;
		NamedNodeMap an;
		int anLen;
		String attrName;

		String fieldName;
		String fieldType;
		JavaBeanUtil.GetSetMethod gs;

		for(int i=0;i<size;i++){
			node = rootNode.item(i);
			// Every child node of the root, whatever its kind, adds one SearchParam; serialize
			// writes no whitespace between elements, but any text node there would add an empty
			// SearchParam.
			commParam = new SearchParam();
			params.add(commParam);
			//处理field
			nl = node.getChildNodes();
			nlLen = nl.getLength();
			for(int fieldIndex = 0; fieldIndex < nlLen ; fieldIndex++){
				n = nl.item(fieldIndex);
				// Other children of a commonParam are ignored.
				if(!NODENAME_FILED.equals(n.getNodeName())){
					//只处理field元素
					continue;
				}
				an = n.getAttributes();
				
				if(an==null) continue;
				anLen = an.getLength();
				gs = null;
				Class<?> type = null;
				
				fieldName = null;
				fieldType = null;
				
				// All attributes are scanned, so their order does not matter, and other attribute
				// names are ignored.
				for(int j=0;j<anLen;j++){
					attri= an.item(j);
					attrName = attri.getNodeName();
					if(ATTR_NAME.equals(attrName)){
						fieldName = attri.getNodeValue();
					}else if(ATTR_TYPE.equals(attrName)){
						fieldType = attri.getNodeValue();
					}
				}
				if(fieldName==null || fieldName.length()==0){
					throw new Exception("field attr name value is null or emptry!");
				}
				if(fieldType==null || fieldType.length()==0){
					throw new Exception("field attr type value is null or emptry!");
				}
				
				// Names with no matching setter are skipped, so unknown fields in the XML do not
				// fail the parse.
				gs = list.get(fieldName);
				if(gs==null || gs.getSetMethod()==null){
					//没有合适的setXXX 方法
					continue;
				}
				
				// toXml never writes NULL for a field, but such a field is accepted and leaves the
				// property at its default.
				if(ATTR_TYPE_NULL.equals(fieldType)){
					//null值
					continue;
				}else{
					type = getClassType(fieldType);
				}
				
				// The collection is rebuilt element by element; a concrete class named in the XML,
				// e.g. java.util.ArrayList, is created through its no-argument constructor, while
				// an interface name falls back to ArrayList.
				if(Collection.class.isAssignableFrom(type)){
					//处理集合类
					List<Object> vs;
					if(type.isInterface()){
						vs = new ArrayList<>();
					}else{
						//type 必须为实现类
						vs = (List<Object>) type.newInstance();
					}
					// The setter receives the list before it is filled, so the property sees the
					// elements added below only if the setter keeps this same instance.
					gs.getSetMethod().invoke(commParam, vs);

					//可能是map 可能是List
					NodeList subList = n.getChildNodes();
					// A collection field needs at least one kv or v child; an empty collection
					// written by toXml has no children and so reaches this exception.
					if(subList==null || subList.getLength() == 0){
						throw new Exception("field is List node, but "+NODENAME_KV +" or "+NODENAME_V+" node not found!");
					}
					
					int subCount = subList.getLength();
					for(int sub = 0 ; sub < subCount  ; sub++){
						Node subNode = subList.item(sub);
						String subNodeName = subNode.getNodeName();
						
						if(NODENAME_KV.equals(subNodeName)){
							//map结构
							an = subNode.getAttributes();
							// fieldName and fieldType are reused for the kv's own attributes; the
							// field's values are no longer needed, because gs and vs are already
							// set.
							fieldName = null;
							fieldType = null;
							for(int j=0;j<an.getLength();j++){
								attri= an.item(j);
								attrName = attri.getNodeName();
								if(ATTR_NAME.equals(attrName)){
									fieldName = attri.getNodeValue();
								}else if(ATTR_TYPE.equals(attrName)){
									fieldType = attri.getNodeValue();
								}
							}
							if(fieldName==null || fieldName.length()==0){
								throw new Exception("field/"+NODENAME_KV+" attr name value is null or emptry!");
							}
							if(fieldType==null || fieldType.length()==0){
								throw new Exception("field/"+NODENAME_KV+" attr type value is null or emptry!");
							}
							// The key is always restored as the String taken from the name
							// attribute.
							KeyValue kv = new KeyValue();
							kv.setKey(fieldName);
							//kv的value
							if(ATTR_TYPE_NULL.equals(fieldType)){
								//kv value 是null
								kv.setValue(null);
							}else{
								type = getClassType(fieldType);
								if(Collection.class.isAssignableFrom(type)){
									//处理集合类 -- 处理kv
									List<Object> kvList;
									if(type.isInterface()){
										kvList = new ArrayList<>();
									}else{
										//type 必须为实现类
										kvList = (List<Object>) type.newInstance();
									}
									// As with the field, the list is attached before it is filled,
									// so the kv shows the entries only if setValue keeps this
									// instance.
									kv.setValue(kvList);
									
									NodeList kvNodeList = subNode.getChildNodes();
									if(kvNodeList==null || kvNodeList.getLength() == 0){
										throw new Exception("field/"+NODENAME_KV+" is List node, but "+NODENAME_VALUE+" node not found!");
									}
									int kvSize = kvNodeList.getLength();
									for(int kvNodeIndex = 0 ; kvNodeIndex < kvSize ; kvNodeIndex ++){
										Node kvSubNode = kvNodeList.item(kvNodeIndex);
										// Only value children are allowed inside a kv list;
										// anything else, whitespace text included, throws.
										if(NODENAME_VALUE.equals(kvSubNode.getNodeName())){
											//只处理value元素
										}else{
											//非法
											throw new Exception("unkonwn node :"+kvSubNode.getNodeName()+", parent: kv/"+n.getNodeName());
										}
										//获取到该value节点 的type
										an = kvSubNode.getAttributes();
										fieldType = null;
										// The loop stops at the first type attribute.
										for(int j=0;j<an.getLength();j++){
											attri= an.item(j);
											attrName = attri.getNodeName();
											if(ATTR_TYPE.equals(attrName)){
												fieldType = attri.getNodeValue();
												break;
											}
										}
										if(fieldType==null || fieldType.length()==0){
											throw new Exception("field/"+NODENAME_KV+"/"+NODENAME_VALUE+" attr type value is null or emptry!");
										}
										if(ATTR_TYPE_NULL.equals(fieldType)){
											kvList.add(null);
										}else{
											value = kvSubNode.getTextContent();
											Class<?> valueType = getClassType(fieldType);
											//判断 空值
											if(String.class.equals(valueType)){
												if(value==null)value = emptryStr;
											}else{
												if(value==null || ((String)value).length()==0){
													throw new Exception(
															"field/"+NODENAME_KV+"/"+NODENAME_VALUE+" node text is null or emptry!");
												}
											}
											kvList.add(toObject((String)value, valueType));
										}
									}
								}else{
									//不是集合类
									value = subNode.getTextContent();
									//判断 空值
									if(String.class.equals(type)){
										if(value==null)value = emptryStr;
									}else{
										if(value==null || ((String)value).length()==0){
											throw new Exception("field/"+NODENAME_KV+" node text is null or emptry!");
										}
									}
									kv.setValue(toObject((String)value, type));
								}
							}
							// The kv is added once its value is complete; a kv marked NULL is
							// still added, with a null value.
							vs.add(kv);
						}else if(NODENAME_V.equals(subNodeName)){
							//获取到该value节点 的type
							an = subNode.getAttributes();
							fieldType = null;
							for(int j=0;j<an.getLength();j++){
								attri= an.item(j);
								attrName = attri.getNodeName();
								if(ATTR_TYPE.equals(attrName)){
									fieldType = attri.getNodeValue();
									break;
								}
							}
							if(fieldType==null || fieldType.length()==0){
								throw new Exception("field/"+NODENAME_V+" attr type value is null or emptry!");
							}
							// A NULL v keeps its place in the list as a null element.
							if(ATTR_TYPE_NULL.equals(fieldType)){
								vs.add(null);
								continue;
							}
							value = subNode.getTextContent();
							type = getClassType(fieldType);
							//判断 空值
							if(String.class.equals(type)){
								if(value==null)value = emptryStr;
							}else{
								if(value==null || ((String)value).length()==0){
									throw new Exception("field/"+NODENAME_V+" node text is null or emptry!");
								}
							}
							//String强制给个 空值
							vs.add(toObject((String)value, type));
						}else{
							//非法
							throw new Exception("unkonwn node :"+subNode.getNodeName()+", parent: "+n.getNodeName());
						}
					}
				}else{
					//不是集合类
					value = n.getTextContent();
					//判断 空值
					if(String.class.equals(type)){
						if(value==null)value = emptryStr;
					}else{
						if(value==null || ((String)value).length()==0){
							throw new Exception("field node text is null or emptry!");
						}
					}
					// toObject converts the text to the class named in the type attribute, e.g.
					// type java.lang.Integer with text 42 gives Integer 42, and the setter must
					// accept that value.
					gs.getSetMethod().invoke(commParam, toObject((String)value, type));
				}
			}
		}

		return params;
	}

	/**反序列化
	 * @param xml
	 * @return
	 * @throws Exception 
	 */
	public static List<CommonParam> deserialize(String xml) throws Exception{
		// Same format and rules as the Reader overload.
		return deserialize(new StringReader(xml));
	}

	/**序列化分页查询结果
	 * @param queryResultList 查询结果
	 * @param recordsCount 总记录数
	 * @return
	 */
	public static String serializeQueryResultList(List<Map<String,Object>> queryResultList,Long recordsCount){
		StringBuilder builder = new StringBuilder(1024);

		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append("<xml>");

		//节点
		if(recordsCount!=null){
			// The count is written only when given; without it, the reader leaves the result's
			// value null.
			builder.append("<recordsCount>").append(recordsCount).append("</recordsCount>");
		}
		// A null or empty list is written as <records size="0"/>, which the reader turns into an
		// empty list.
		if(queryResultList!=null && !queryResultList.isEmpty()){
			// The size attribute is not read back; deserializeQueryResult counts child nodes
			// instead.
			builder.append("<records size=\"").append(queryResultList==null?0:queryResultList.size()).append('"').append('>');

			String key;
			Object obj;
			for(Map<String,Object> map : queryResultList){
				builder.append("<record>");
				for(Map.Entry<String,Object> entry : map.entrySet()){
					key = entry.getKey();
					// Skipping null and empty keys also keeps isXmlName's charAt(0) in range.
					if(key==null || key.length() == 0) continue;
					boolean xmlName = isXmlName(key);
					// A valid name becomes the element itself, e.g. id with 1L gives <id
					// type="java.lang.Long">1</id>; a key such as "a b" goes into a kv element's
					// name attribute instead.
					String tag = xmlName ? key : NODENAME_KV;
					String open = xmlName ? key : NODENAME_KV + " " + ATTR_NAME + "=\"" + escapeXml(key) + "\"";
					if(entry.getValue() != null){
						builder.append('<').append(open).append(' ').append(ATTR_TYPE).append('=').append('"').append(entry.getValue().getClass().getName()).append('"').append('>');
						obj = entry.getValue();
						//String类型 使用CDATA区段 避免解析xml异常
						if((obj instanceof String && ((String)obj).length()>0)||(obj instanceof Date)){
							builder.append("<![CDATA[").append(escapeCdata(toStringObject(entry.getValue()))).append("]]>");
						}else{
							builder.append(toStringObject(entry.getValue()));
						}
						// The close tag uses tag, not open, because open may carry the name
						// attribute.
						builder.append('<').append('/').append(tag).append('>');
					}else{
						// A null value becomes a self-closing element with type NULL, which the
						// reader maps back to a null entry under the same key.
						builder.append('<').append(open).append(' ').append(ATTR_TYPE).append('=').append('"').append(ATTR_TYPE_NULL).append('"').append('/').append('>');
					}
				}
				builder.append("</record>");
			}

			builder.append("</records>");
		}else{
			builder.append("<records size=\"0\"/>");
		}

		builder.append("</xml>");
		return builder.toString();
	}

	/**反序列化 分页查询结果
	 * @param xml 序列化后的分页查询结果
	 * @return
	 * @throws Exception 
	 */
	public static KeyValue<List<Map<String,Object>>,Long> deserializeQueryResult(String xml) throws Exception{
		Document doc ;

		doc = newDocumentBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		NodeList rootNode = doc.getFirstChild().getChildNodes();
		//没有记录
		if(rootNode==null || rootNode.getLength() == 0){
			throw new Exception("<recordsCount> or <records> not Found!");
		}

		// The key holds the rows and the value holds the total count.
		KeyValue<List<Map<String,Object>>,Long> revValue = new KeyValue<>();
		for(int i=0;i<rootNode.getLength();i++){
			Node node = rootNode.item(i);
			if("recordsCount".equals(node.getNodeName())){
				String value = node.getTextContent();
				if(value==null || value.length()==0){
					throw new Exception("recordsCount node text is null or emptry!");
				}
				// Long.valueOf throws NumberFormatException for text that is not a whole number.
				revValue.setValue(Long.valueOf(value));
			}else if("records".equals(node.getNodeName())){
				NodeList list = node.getChildNodes();
				// A self-closing records element has no children; the key stays null here and is
				// replaced by an empty list at the end.
				if(list==null || list.getLength()<=0){
					continue;
				}
				Node n;
				NodeList nl;

				Node attri;
				NamedNodeMap an;
				String fieldType;
				int nlLen;
				Object value;

				int length = list.getLength();
				List<Map<String,Object>> tempList = new ArrayList<>(length);
				revValue.setKey(tempList);

				Map<String,Object> map;
				// Every child of records is taken as one record, held in a LinkedHashMap so
				// columns stay in the order they were written.
				for(int recordIndex = 0; recordIndex < length;recordIndex++){
					n = list.item(recordIndex);
					map = new LinkedHashMap<>();
					tempList.add(map);

					nl = n.getChildNodes();
					nlLen = nl.getLength();
					for(int j = 0; j < nlLen;j++){
						// n now holds the column node; nl was already taken from the record, so
						// the outer loop is unaffected.
						n = nl.item(j);

						an = n.getAttributes();
						fieldType = null;
						// The element name is the key, except for kv elements, whose name
						// attribute holds it; a kv element without that attribute keeps "kv",
						// which is how a record key literally named kv is written.
						String name = n.getNodeName();
						for(int k=0;k<an.getLength();k++){
							attri= an.item(k);
							if(ATTR_TYPE.equals(attri.getNodeName())){
								fieldType = attri.getNodeValue();
							}else if(NODENAME_KV.equals(n.getNodeName()) && ATTR_NAME.equals(attri.getNodeName())){
								name = attri.getNodeValue();
							}
						}

						if(fieldType==null || fieldType.length()==0){
							throw new Exception("records/record/"+n.getNodeName()+" attr type value is null or emptry!");
						}
						if(ATTR_TYPE_NULL.equals(fieldType)){
							map.put(name,null);
						}else{
							value = n.getTextContent();
							Class<?> type = getClassType(fieldType);
							//判断 空值
							if(String.class.equals(type)){
								if(value==null)value = emptryStr;
							}else{
								if(value==null || ((String)value).length()==0){
									throw new Exception("records/record/"+n.getNodeName()+" node text is null or emptry!");
								}
							}
							map.put(name,toObject((String)value, type));
						}
					}
				}
			}
		}

		// Guarantees a non-null row list, e.g. for <records size="0"/> or a document holding only
		// recordsCount.
		if(revValue.getKey() == null){
			revValue.setKey(new ArrayList<Map<String,Object>>(0));
		}

		return revValue;
	}

	/**
	 * Round-trip check of the query-result format: the second row covers a null value (address,
	 * written with type NULL) and an empty string (v2, restored as ""). BigDecimal text such as
	 * 0.01 parses back with the same scale, so both comparisons print true.
	 */
	public static void main(String[] args) throws Exception {
		List<Map<String,Object>> list = new ArrayList<>();
		Map<String,Object> map = new LinkedHashMap<>();
		map.put("id", 1L);
		map.put("name", "张三");
		map.put("state", 1);
		map.put("money", new BigDecimal("0.01"));
		map.put("address", "中关村112号");
		list.add(map);

		map = new LinkedHashMap<>();
		map.put("id", 2L);
		map.put("name", "李四");
		map.put("state", 2);
		map.put("money", new BigDecimal("1.01"));
		map.put("address", null);
		map.put("v2", "");
		list.add(map);

		Long recordsCount = 10000L;

		KeyValue<List<Map<String,Object>>, Long> rev = deserializeQueryResult(serializeQueryResultList(list, recordsCount));
		System.out.println(rev.getKey());
		System.out.println(list.equals(rev.getKey()));
		System.out.println(recordsCount.equals(rev.getValue()));

		// A null list and a null count still produce a records element, so parsing succeeds and
		// yields an empty row list.
		rev = deserializeQueryResult(serializeQueryResultList(null, null));
		System.out.println(rev.getKey().size()==0);
	}

	/**
	 * Picks a date pattern by the value's most specific class: java.sql.Date and java.sql.Time are
	 * tested before java.util.Date because both extend it. Timestamp falls into the last branch,
	 * so fractions of a second are not written. A new SimpleDateFormat is made per call, since
	 * that class is not thread-safe.
	 */
	public static String toStringObject(Object srcValue){
		SimpleDateFormat format = null;//只有日期类型才有用到
		if(srcValue==null) return null;
		if(srcValue instanceof java.sql.Date){
			format = new SimpleDateFormat("yyyy-MM-dd");
		}else if(srcValue instanceof java.sql.Time){
			format = new SimpleDateFormat("HH:mm:ss");
		}else if(srcValue instanceof Date){
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return toStringObject(srcValue,format);
	}

	/**
	 * Dates need a non-null format. The listed scalar types use toString, which toObject parses
	 * back. Anything else, e.g. a Character, is serialized by ClassSerialize and turned into text
	 * by BytesTool.compressBytes, with failures rethrown unchecked.
	 */
	public static String toStringObject(Object srcValue,SimpleDateFormat format){
		if(srcValue==null) return null;
		String value;
		if(srcValue instanceof Date){
			value = format.format(srcValue);
		}else if(srcValue instanceof String || srcValue instanceof Byte || srcValue instanceof Short
				|| srcValue instanceof Integer || srcValue instanceof Long || srcValue instanceof Float
				|| srcValue instanceof Double || srcValue instanceof BigDecimal || srcValue instanceof Boolean){
			value = srcValue.toString();
		}else{
			try {
				byte[] bytes = ClassSerialize.getInstance().toBytes(srcValue);
				value = BytesTool.compressBytes(bytes);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(),e);
			}
		}
		return value;
	}

	/**
	 * Inverse of toStringObject for one target class. Null or empty text gives the zero value for
	 * a primitive class and null otherwise, e.g. ("", int.class) gives 0 while ("", Integer.class)
	 * gives null; String text is returned unchanged.
	 */
	public static Object toObject(String fieldValue,Class<?> classType){
		///转换成功的值
		Object val = null;
		Objects.requireNonNull(classType, "classType  can not be null");
		if(int.class.equals(classType) || Integer.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(int.class.equals(classType)){
					val = 0;
				}
			}else{
				// Text that is not a valid number, such as 1.5 for Integer, throws
				// NumberFormatException directly.
				val = Integer.valueOf(fieldValue);
			}
		}else if(long.class.equals(classType) || Long.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(long.class.equals(classType)){
					val = 0L;
				}
			}else{
				val = Long.valueOf(fieldValue);
			}
		}else if(byte.class.equals(classType) || Byte.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(byte.class.equals(classType)){
					val =  (byte) 0;
				}
			}else{
				val = Byte.valueOf(fieldValue);
			}
		}else if(short.class.equals(classType) || Short.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(short.class.equals(classType)){
					val = (short) 0;
				}
			}else{
				val = Short.valueOf(fieldValue);
			}
		}else if(float.class.equals(classType)  || Float.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(float.class.equals(classType)){
					val = 0F;
				}
			}else{
				val = Float.valueOf(fieldValue);
			}
		}else if(double.class.equals(classType) || Double.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(double.class.equals(classType)){
					val = 0D;
				}
			}else{
				val = Double.valueOf(fieldValue);
			}
		}else if(boolean.class.equals(classType) || Boolean.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
				if(boolean.class.equals(classType)){
					val = false;
				}
			}else{
				val = Boolean.valueOf(fieldValue);
			}
		}else if(String.class.equals(classType)){
			val = fieldValue;
		}else if(BigDecimal.class.equals(classType)){
			if(fieldValue==null|| fieldValue.length()==0){
			}else{
				val = new BigDecimal(fieldValue);
			}
		}else if(java.sql.Date.class.equals(classType)){
			// The date patterns match those written by toStringObject, and a ParseException is
			// rethrown unchecked.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			if(fieldValue==null|| fieldValue.length()==0){
			}else{
				try {
					Date date = format.parse(fieldValue);
					val  = new java.sql.Date(date.getTime());
				} catch (ParseException e) {
					throw new RuntimeException(e.getMessage(),e);
				}
			}
		}else if(java.sql.Time.class.equals(classType)){
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			if(fieldValue==null|| fieldValue.length()==0){
			}else{
				try {
					Date date = format.parse(fieldValue);
					val  = new java.sql.Time(date.getTime());
				} catch (ParseException e) {
					throw new RuntimeException(e.getMessage(),e);
				}
			}
		}else if(java.sql.Timestamp.class.equals(classType)){
			// The pattern matches what toStringObject writes for a Timestamp, so the restored
			// value has no fraction of a second.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(fieldValue==null|| fieldValue.length()==0){
			}else{
				try {
					Date date = format.parse(fieldValue);
					val  = new java.sql.Timestamp(date.getTime());
				} catch (ParseException e) {
					throw new RuntimeException(e.getMessage(),e);
				}
			}
		}else if(java.util.Date.class.equals(classType)){
			// Only the exact java.util.Date class matches here; any other Date subclass not listed
			// above reaches the last branch.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(fieldValue==null|| fieldValue.length()==0){
			}else{
				try {
					val  = format.parse(fieldValue);
				} catch (ParseException e) {
					throw new RuntimeException(e.getMessage(),e);
				}
			}
		}else{
			if(fieldValue==null|| fieldValue.length()==0){
			}else{
				// The text produced by compressBytes is turned back into bytes before being read
				// as an object stream.
				byte[] bytes = BytesTool.unCompress(fieldValue);
				try {
					//只还原type所指的类(及其父类), 载荷中的其他类一概不还原
					Object obj = new ObjectInputStream(new ByteArrayInputStream(bytes)){
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							Class<?> c = super.resolveClass(desc);
							// c.isAssignableFrom(classType) holds only when c is classType or one
							// of its superclasses or interfaces; for example, with classType
							// ArrayList, the ArrayList descriptor passes, but an Integer held
							// inside it is refused with InvalidClassException.
							if(!c.isAssignableFrom(classType)){
								throw new InvalidClassException(desc.getName(), "not a " + classType.getName());
							}
							return c;
						}
					}.readObject();
					val = obj;
				} catch (IOException | ClassNotFoundException e) {
					throw new RuntimeException(e.getMessage(),e);
				}
			}
		}
		return val;
	}
}
