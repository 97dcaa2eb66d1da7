/*
 * Each call builds a new JAXBContext for the class given. A malformed or mismatched document is
 * rethrown as IllegalArgumentException with its cause kept. The result comes back as Object and
 * must be cast to that class.
 */
package com.bririren.epbqrpay.tscbpay;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Turns the gateway's XML answer into the JAXB-annotated class given.
 */
public class XMLParser {

    public static Object convertXmlStrToObject(Class<?> clazz, String xmlStr) {
        try {
            return JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xmlStr));
        } catch (JAXBException ex) {
            throw new IllegalArgumentException("Not a " + clazz.getSimpleName() + " XML answer", ex);
        }
    }
}
