/*
 * Stores one Login object in the private "login" preferences file by Java-serializing it to bytes
 * and Base64-encoding them into a string under the key "login". getLogin reverses these steps, and
 * clearSP empties the file.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.callerix.cloudclassroom_gxy.bean.Login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtil {
	private Activity ctx;

	public SPUtil(Activity ctx) {
		this.ctx = ctx;
	}

	/**
	 * Commits synchronously; on IOException nothing is saved, and Login must be Serializable for
	 * writeObject to succeed.
	 */
	public void saveLogin(Login login) {

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(bao);
			out.writeObject(login);
			SharedPreferences.Editor sp_editor = ctx.getSharedPreferences(
					"login", Context.MODE_PRIVATE).edit();
			SharedPreferences sp = ctx.getSharedPreferences("login",
					Context.MODE_PRIVATE);
			sp_editor.putString("login",
					new String(Base64.encode(bao.toByteArray(), Base64.DEFAULT)));
			sp_editor.commit();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored or when deserialization fails with IOException or
	 * ClassNotFoundException, for example after the Login class has changed; otherwise it returns
	 * the stored object.
	 */
	public Login getLogin() {
		Login login = null;
		SharedPreferences sp = ctx.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String s = sp.getString("login", "");
		boolean isEmpty = TextUtils.isEmpty(s);
		if (isEmpty)
			return null;
		byte data[] = Base64.decode(s.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(bais);
			login = (Login) in.readObject();
			in.close();
			return login;
		} catch (IOException | ClassNotFoundException e) {
		}
		return login;
	}

	/**
	 * Clears every key in the "login" file, not only the login entry.
	 */
	public void clearSP() {
		ctx.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear()
				.commit();
	}
}
