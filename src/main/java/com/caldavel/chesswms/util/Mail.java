/*
 * Composes and sends one plain-text message per send call. The class is its own Authenticator, so
 * the session asks getPasswordAuthentication for the constructor's credentials. Recipients,
 * sender, subject and body must all be set first, because the constructor leaves them empty.
 */
package com.caldavel.chesswms.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia un correo de texto por SMTP con SSL, autenticado con el usuario y la clave del constructor.
 */
public class Mail extends Authenticator {

    private String _user;
    private String _pass;
    private String[] _to;
    private String _from;
    private String _subject;
    private String _body;

    private String _host = "smtp.empresa.example";
    private String _port = "465";

    public Mail(String user, String pass) {
        _user = user;
        _pass = pass;
        _to = new String[]{};
        _from = "";
        _subject = "";
        _body = "";
    }

    //DEVUELVE FALSE SIN ENVIAR SI FALTA ALGUN DATO
    public boolean send() throws Exception {
        if (_user.equals("") || _pass.equals("") || _to.length == 0 || _from.equals("") || _subject.equals("") || _body.equals("")) {
            return false;
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", _host);
        props.put("mail.smtp.port", _port);
        props.put("mail.smtp.auth", "true");
        // Port 465 with ssl.enable uses TLS from the first byte rather than upgrading a plain
        // connection.
        props.put("mail.smtp.ssl.enable", "true");

        Session session = Session.getInstance(props, this);
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(_from));
        InternetAddress[] addressTo = new InternetAddress[_to.length];
        for (int i = 0; i < _to.length; i++) {
            // A malformed address throws here, before anything is sent.
            addressTo[i] = new InternetAddress(_to[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        // Subject and body are encoded as UTF-8 so accented text survives.
        msg.setSubject(_subject, "UTF-8");
        msg.setSentDate(new Date());
        msg.setText(_body, "UTF-8");

        // Blocks while it connects, authenticates and sends, so send cannot run on the main
        // thread. Any failure propagates as a MessagingException, so reaching true means the
        // server took the message.
        Transport.send(msg);
        return true;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(_user, _pass);
    }

    public void setTo(String[] toArr) {
        this._to = toArr;
    }

    public void setFrom(String from) {
        this._from = from;
    }

    public void setSubject(String subject) {
        this._subject = subject;
    }

    public void setBody(String body) {
        this._body = body;
    }
}
