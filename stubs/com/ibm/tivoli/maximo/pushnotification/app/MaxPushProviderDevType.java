// Stand-in of the host: a push notification provider's device type record. Its secrets are stored
// encrypted: AES under a key made from the setting mxe.security.crypto.key, as Base64 text.
package com.ibm.tivoli.maximo.pushnotification.app;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MaxPushProviderDevType extends Mbo
{
    public String encKey(String value) throws MXException, RemoteException
    {
        try
        {
            String key = MXServer.getMXServer().getSetting("mxe.security.crypto.key");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        }
        catch (GeneralSecurityException e)
        {
            throw new MXSystemException("system", "major", e);
        }
    }
}
