// Stand-in for the in-house library xplatframework: JAXB conversion between XML and beans.
package com.calnelor.xplatframework.v2.common.utils;

import java.io.File;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class XmlUtil {

    public static <T> T xmlToBean(String xml, Class<T> clazz) {
        try {
            return clazz.cast(JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xml)));
        } catch (JAXBException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T xmlFileToBean(String path, Class<T> clazz) {
        try {
            return clazz.cast(JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new File(path)));
        } catch (JAXBException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void toXmlFile(Object bean, String path) {
        try {
            Marshaller marshaller = JAXBContext.newInstance(bean.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(bean, new File(path));
        } catch (JAXBException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
