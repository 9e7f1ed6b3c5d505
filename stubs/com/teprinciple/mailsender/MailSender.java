/*
 * One shared sender starts a new thread for each sendMail call, builds a multipart message in
 * send, and posts exactly one listener call, success or error, back to the main looper.
 */
package com.teprinciple.mailsender;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Plain replacement of the MailSender library: sends a {@link Mail} over SMTP, signing in with its
 * from address and password, with JavaMail for Android, on a thread of its own, and tells the
 * listener on the main thread. The setting host.&lt;SMTP host&gt; (a system property, e.g.
 * host.smtp.qq.com=127.0.0.1:2525) sends the mail of that host to the given host and port instead.
 */
public class MailSender {
    private static final MailSender INSTANCE = new MailSender();

    public interface OnMailSendListener {
        void onSuccess();

        void onError(Throwable throwable);
    }

    public static MailSender getInstance() {
        return INSTANCE;
    }

    public void sendMail(final Mail mail, final OnMailSendListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(mail);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void send(final Mail mail) throws Exception {
        String host = mail.getMailServerHost();
        String port = mail.getMailServerPort();
        String standIn = System.getProperty("host." + host);
        if (standIn != null) {
            // The value is split at its last colon, so a value with no colon replaces only the
            // host and keeps the mail's own port.
            int colon = standIn.lastIndexOf(':');
            host = colon < 0 ? standIn : standIn.substring(0, colon);
            port = colon < 0 ? port : standIn.substring(colon + 1);
        }
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", port);
        properties.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(mail.getFromAddress(), mail.getPassword());
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mail.getFromAddress()));
        for (String to : mail.getToAddress()) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        }
        message.setSubject(mail.getSubject(), "UTF-8");
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setContent(mail.getContent(), "text/html;charset=UTF-8");
        multipart.addBodyPart(text);
        for (File file : mail.getAttachFiles()) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile(file);
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);
        message.setSentDate(new Date());
        Transport.send(message);
    }
}
