/*
 * Test harness: main passes one fixed hex string to checkResponse. checkResponse looks for the STX
 * and ETX bytes, checks that the string ends in field separator, ETX and one trailing byte, then
 * prints the body and an LRC comparison. The LRC is computed with EpbqrpayUtils.getCheckXOR. It
 * returns false in every case and only prints its findings.
 */
package com.bririren.epbqrpay.uobecr;

import com.bririren.epbqrpay.utility.EpbqrpayUtils;

public class ComTest {
    private static final String ASCII_HEX_STX = "02";
    private static final String ASCII_HEX_ETX = "03";
    private static final String ASCII_HEX_FIELD_SEPARATOR = "1C";
    private static final String ASCII_HEX_ACK = "06";
    private static final String ASCII_HEX_NACK = "15";
    
    private static boolean checkResponse(String inHex) {
        int hexlen = inHex.length();
        
        boolean findPrefix = false;
        boolean findSuffix = false;
        
        // Steps two characters at a time, so the input must have even length or the last substring
        // throws. An STX or ETX pair anywhere in the string sets its flag.
        for(int i=0; i<hexlen; i+=2) {

          if(ASCII_HEX_STX.equals(inHex.substring(i, i+2))) {
              findPrefix = true;
          } else if (ASCII_HEX_ETX.equals(inHex.substring(i, i+2))) {
              findSuffix = true;
          }          
            
        }
        
        // For the input "02AB1C03FF" (hexlen 10): substring(6,8) is "03", substring(4,6) is "1C",
        // and "FF" is taken as the LRC. Inputs shorter than six characters reach negative indexes
        // here.
        if(findPrefix && findSuffix) {
            if(!ASCII_HEX_ETX.equals(inHex.substring(hexlen-4, hexlen-2)))
                findSuffix = false;
        }
        
        if(findSuffix) {
            if(!ASCII_HEX_FIELD_SEPARATOR.equals(inHex.substring(hexlen-6, hexlen-4)))
                findSuffix = false;
        }
        
        //need to check LRC
        if(findPrefix && findSuffix) {
            // The XOR runs over everything after the STX up to and including the ETX: "AB1C03" in
            // the example above.
            String newStr = inHex.substring(2, hexlen-2);
            String lrc = inHex.substring(hexlen-2, hexlen);
            System.out.println("newStr:"+newStr);
            String newLrc = EpbqrpayUtils.getCheckXOR(newStr);
            System.out.println("LRC Compare:"+Integer.parseInt(lrc, 16) + ":"+Integer.parseInt(newLrc, 16));
        }
        
        // The result does not depend on the checks above.
        return false;
    }
    
    public static void main (String args[]) {
        
        String inHex = "02043132343131323131353233333532303030301C36303030303030303030313132303030301C30320040202020202020202020202020415050524F56414C20202020202020202020202020203637363233321C443000694652414752414E434520464F4F44535455464620505445424C4B2031323720504C414E544154494F4E20435245532342312D313100000000000000000000000000000000001C303300063234313132311C303400063135323335331C303100063637363233321C363500063030303030341C3136000835313534383333381C443100153030303030313035303635303231391C44320010564953410020202020201C333000163430313633362A2A2A2A2A2A313030391C33310004323830371C353000063030303030311C443300123030303031313030303030361C4434000231341C39410007A00000000310101C39420016000000000000000000000000000000001C39430001001C394400083C0B36BB7F5B458F1C3945000500000000001C3946000200001C393700063030303030361C39380010504159574156452020201C4E300001301C4E310004303030301C4E330004303030301C03D6";        
        
        checkResponse(inHex);
    }
}
