package com.AlsaLia.net.engine;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EngineUtil$QDALoader{
		public List entries = null;
		public boolean selection = false;
		public EngineUtil$QDALoader(String fileName, String coverImageFullPath){
			try {
				DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
				// keep external entities out where the parser lets them be switched off
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// parser without these features
				}
				DocumentBuilder builder=factory.newDocumentBuilder();
				org.w3c.dom.Document document=builder.parse(new FileInputStream(fileName));
				Element qda = document.getDocumentElement();
				NodeList entryNodes = qda.getChildNodes();
				String qdaName = qda.getAttribute("title");
				try {
					selection = Boolean.parseBoolean(qda.getAttribute("selection"));
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.logTag, "analyzeQDA selection error:"+e.toString());
				}
				if(entries == null){
					entries = new ArrayList();
				}else{
					entries.clear();
				}
				DownloadInfo downloadInfo = null;
				Node entryNode;
				for(int i=0;i<entryNodes.getLength();i++){
					entryNode = entryNodes.item(i);
					if(entryNode.hasAttributes()){
						downloadInfo = new DownloadInfo();
						downloadInfo.coverImageFullPath = coverImageFullPath;
						downloadInfo.title = qdaName;
						downloadInfo.text = entryNode.getAttributes().getNamedItem("txt").getNodeValue();
						downloadInfo.fullPath =entryNode.getAttributes().getNamedItem("fullpath").getNodeValue();
						downloadInfo.updateExtend("qdaName", qdaName);
						entries.add(downloadInfo);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.logTag, "Exception,when parse the qda file,e:"+e.toString());
			}
		}
		 
	}
