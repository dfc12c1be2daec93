/*
 * Static helpers for a contract-upload client: REST endpoint paths joined onto the base path from
 * ServiceManager.getChemin, date parsing and day differences, SHA-256 hex hashing, alert dialogs,
 * image rescaling, and two multipart upload methods. Both upload methods follow the same path:
 * wrap the input files that exist, write the signature bytes to a temporary file, serialize three
 * objects to JSON with JacksonMapper, POST everything, delete the temporary file, then map the
 * HTTP status to a two-element result. Both upload methods write the signature to the same path
 * under external storage. copyFiles writes scaled JPEG copies into a pictures folder under
 * external storage and returns their paths.
 */
package com.tellerex.sira.lite.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.tellerex.sira.lite.vo.ContratVo;
import com.tellerex.sira.lite.vo.FingerVo;
import com.tellerex.sira.lite.vo.RefactorSimVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class Constantes {

	public static final String APP_CODE = "SRA";

	public static final String apkVersion = "3.4";

	private static final String ENCODING = "UTF-8";

	public static final String HEADER = "https://";

	public static final Integer majeur = 18;

	public static final String APP_CALLNUMBER = "callNumber";

	public static final String Verify_USER_DATA = "auth/findUser";

	public static final String Verify_SIM_DATA = "simcardServices/initAcquisition/";

	public static final String Verify_SIM_SERIE = "simcardServices/verifySimCard";

	/**
	 * Paths in this group are appended to the ServiceManager base path with concat, so the
	 * trailing slash on some of them is part of the final URL.
	 */
	public static final String FIND_CONTRAT_URI = "contratServices/verifyContrat/";
	public static final String FIND_CONTRAT__RECONS_URI = "contratServices/verifyContratReconstruction/";
	public static final String FIND_CONTRAT__RECONS_URI_POST = "contratServices/contratReconstruction/";

	public static final String CREATE_CONTRAT_URI = "contratServices/createContrat/";

	public static final String EDIT_CONTRAT_URI = "contratServices/editContratWithFiles/";

	public static final String CONSTRUCT_SIM_CARD = "simcardServices/findSimCard";

	public static final String Edit_SIM_CARD = "simcardServices/editSimCard";

	public static final String LOGIN_URI = "auth/authenticateUser/";

	public static final String APP_CHECK_SIGNATURE = "auth/checkUserSignature/";

	public static final String APP_SAVE_SIGNATURE = "auth/saveUserSignature/";

	public static final String FIND_STAT_URI = "contratServices/mobileContratReport/";

	public static final String APP_SIMCODE = "simcode";

	public static final String APP_EDITABLE_CONTRAT = "editableContrat";

	public static final String PERMISSION_SERVICES_ALL_PRIVILLES = "permissionServices/findMobilePrivileges/";

	public static final String PERMISSION_SERVICES_LIVE_PRIVILLES = "permissionServices/liveCheckMobileActionPrivilege/";

	public static final String APP_IPADRESS = "app-server.example";

	public static final String APP_CONNECTED_USER_PRIVILLEGES = "connected_user_privilleges";
	
	/**
	 * Folder name under external storage where copyFiles writes its scaled JPEG copies.
	 */
	public static final String appPicturesFolderName ="siraImages";

	public static final String APP_CONNECTED_USER = "connected_user";
	
	public static final String APP_USER_SIGNATURE = "connected_user_signature";

	public static final String REMOTE_BASE_URI = "/siraws/rest/";
	
	/**
	 * Shared formatter using the same day-month-year pattern that parseDateLong parses, with
	 * French locale rules.
	 */
	public static final DateFormat appShortFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);

	public static final String APP_SIM_SERIE_PREFIX = "8924101";

	public static final String EN_ATTENTE_DE_TRANSFERT = "En attente de transfert";

	/**
	 * Folder under external storage where both upload methods write the temporary signature.png
	 * before sending it.
	 */
	public static final String Android_Default_Repo = "Android";

	public Constantes() {

	}

	/**
	 * Takes the absolute millisecond gap, so argument order does not matter, then truncates to
	 * whole hours and then to whole days; e.g. 50 hours apart gives 180,000,000 ms, which becomes
	 * 50 hours and then 2 days.
	 */
	public static long substractDates(Date olderDate, Date youngerDate) {
		long deltaDB = Math.abs(youngerDate.getTime() - olderDate.getTime()) / (60 * 60 * 1000);
		return (deltaDB / 24);
	}


	/**
	 * Hashes the platform-default bytes of the input with SHA-256 and returns 64 lowercase hex
	 * characters; any exception, including a null input, is swallowed and returns whatever was
	 * appended, usually an empty string.
	 */
	public static String crypter(String mdpnonCrypter) {
		StringBuilder hexString = new StringBuilder();
		try {

			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(mdpnonCrypter.getBytes());
			byte[] hash = md.digest();
			for (int i = 0; i < hash.length; i++) {
				// Adding 0x100 forces three hex digits so dropping the first one keeps a leading
				// zero: byte 0x0a gives 266, "10a", then "0a"; byte 0xff (-1 signed) gives 511,
				// "1ff", then "ff".
				hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
			}

		} catch (Exception e){
		}
		return hexString.toString();
	}


	/**
	 * Shows a dismissible dialog with one button; the button's listener does nothing because the
	 * dialog closes itself when a button is clicked.
	 */
	public static void message(final Activity activity, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

	/**
	 * The dialog cannot be dismissed with back or an outside tap, so the user must choose: "Oui"
	 * finishes the activity and then ends the whole process, while "Non" only closes the dialog.
	 */
	public static void messageQuitter(final Activity activity, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				activity.finish();
				System.exit(0);

			}
		});

		builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});

		builder.show();
	}
	
	/**
	 * Parses day-month-year text to epoch milliseconds at local midnight; an unparseable string
	 * returns 0, so callers cannot tell a failure apart from the epoch itself.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long parseDateLong(String dateString) {
		long milis=0;	
		// A fresh formatter per call, lenient by default, so an input like "32-01-2020" rolls over
		// to 1 February instead of failing.
		DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		try {
			date = dateFormat.parse(dateString);
			milis=date.getTime();
		} catch (NumberFormatException e) {
			Log.e("NumberFormatException"," "+e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();			
		}	
		return milis;
	}
	
	/**
	 * Parses year-month-day text and returns null when the string cannot be parsed, so callers
	 * must check the result before using it.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseStringDate(String dateString) {
		Date date = null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = dateFormat.parse(dateString);
		} catch (NumberFormatException e) {
			Log.e("NumberFormatException"," "+e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * A null simVoToBeRefactored sends a new-contract creation; a non-null one sends to the
	 * reconstruction endpoint. Returns {status, error} from the JSON body on HTTP 200, {"FILE",
	 * message} on 201 and {"NOK", message} otherwise; any failure deletes the temporary signature
	 * and is rethrown wrapped in a new Exception.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String[] sendContratToCreateData(Context context,
												   ContratVo createContratPayloadVo, File contratScanFile,
												   File paperFormFile, byte[] registeredUserSignature, File photoFile,
												   RefactorSimVo simVoToBeRefactored, FingerVo finger) throws Exception {

		// Index 0 holds the status code string and index 1 the accompanying message; on HTTP 200
		// either may be null if the JSON lacks that key.
		String[] response = new String[2];
		String url = null;

		if( simVoToBeRefactored == null ) {
			url = ServiceManager.getInstance()
					.getChemin(context)
					.concat(CREATE_CONTRAT_URI);
		} else {
			Log.e("ERROR", "RECONSTRUCTION");
			url = ServiceManager.getInstance()
					.getChemin(context)
					.concat(FIND_CONTRAT__RECONS_URI_POST);
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		HttpResponse httpResponse = null;
		File fileSignature = null;
		String signaturePictureLocalPath = "";

		// Everything from file wrapping to reading the response runs inside this block, so
		// serialization, I/O and network errors all reach the cleanup in the catch below.
		try {
			FileBody contratUploadFileBody = null;
			// Input files that are null or missing on disk are left out of the request instead of
			// causing an error.
			if (contratScanFile != null) {
				if (contratScanFile.exists()) {
					contratUploadFileBody = new FileBody(contratScanFile);
				}
			}
			FileBody formulaireSIRAUploadFileBody = null;
			if (paperFormFile != null) {
				if (paperFormFile.exists()) {
					formulaireSIRAUploadFileBody = new FileBody(paperFormFile);
				}
			}
			FileBody photoUploadFileBody = null;
			if (photoFile != null) {
				if (photoFile.exists()) {
					photoUploadFileBody = new FileBody(photoFile);
				}
			}
			FileBody signatureUploadFileBody = null;

			// The signature arrives as bytes but must be sent as a file part, so it is written to
			// external storage first; a failed write is only logged, and the part is attached only
			// if the file exists afterwards.
			if (registeredUserSignature != null) {
				if (registeredUserSignature.length > 0) {
					signaturePictureLocalPath = Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ Android_Default_Repo
							+ File.separator
							+ "signature.png";

					// Write the signature to a temporary file so it can be uploaded
					try (FileOutputStream os = new FileOutputStream(signaturePictureLocalPath)) {
						os.write(registeredUserSignature);
					} catch (IOException e) {
						e.printStackTrace();
					}
					fileSignature = new File(signaturePictureLocalPath);

					if (fileSignature.exists()) {
						signatureUploadFileBody = new FileBody(fileSignature);
					}
				}
			}

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// Browser-compatible mode with UTF-8 keeps part headers, such as file names, in the
			// form HTML form posts use.
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			Charset chars = Charset.forName(ENCODING);
			builder.setCharset(chars);

			String payloadStr = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(createContratPayloadVo);

			// When simVoToBeRefactored is null, Jackson writes the JSON text "null", so the
			// simPayload part is still sent.
			String simVoPayloadStr = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(simVoToBeRefactored);

			String fingerPayloadStr = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(finger);

			StringBody payload = new StringBody(payloadStr,ContentType.MULTIPART_FORM_DATA);
			StringBody simPayload = new StringBody(simVoPayloadStr,ContentType.MULTIPART_FORM_DATA);
			StringBody fingerVo = new StringBody(fingerPayloadStr,ContentType.MULTIPART_FORM_DATA);

			// Each file part is added only when its FileBody was built above, which already
			// implies the file was non-null and existed.
			if (contratScanFile != null && contratUploadFileBody != null) {
				builder.addPart("firstFile", contratUploadFileBody);
			}

			if (paperFormFile != null && formulaireSIRAUploadFileBody != null) {
				builder.addPart("secondFile", formulaireSIRAUploadFileBody);
			}

			if (photoFile != null && photoUploadFileBody != null) {
				builder.addPart("photoFile", photoUploadFileBody);
			}

			if (fileSignature != null && signatureUploadFileBody != null) {
				builder.addPart("signatureFile", signatureUploadFileBody);
			}

			// The three JSON parts are always present; in this method they follow the file parts.
			builder.addPart("payload", payload);

			builder.addPart("simPayload", simPayload);

			builder.addPart("fingerVo", fingerVo);

			httppost.setEntity(builder.build());

			httpResponse = httpclient.execute(httppost);

			// The request body has been fully sent by now, so the temporary signature file can be
			// deleted before the response is read.
			if (registeredUserSignature != null) {
				if (registeredUserSignature.length > 0) {
					if (fileSignature != null) {
						if (fileSignature.exists()) {
							fileSignature.delete();
						}
					}
				}
			}

			// The body is read as UTF-8 text and parsed separately for each key, so a missing
			// "error" key does not stop "status" from being read; each failed lookup only logs and
			// leaves that value null.
			String result = IOUtils.toString(httpResponse.getEntity().getContent(), "UTF-8");
			String msgError = null;

			try {
				msgError = new JSONObject(result).getString("error");
			} catch (Exception e) {
				Log.e("Constantes", "Getting error msg de conversion JSON", e);
			}

			String status = null;

			try {
				status = new JSONObject(result).getString("status");
			} catch (Exception e) {
				Log.e("Constantes", "Getting status error", e);
			}

			// Only the HTTP code picks the branch: the JSON fields are used on 200, while 201 and
			// every other code replace them with fixed French messages.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				response[0] = status;

				response[1] = msgError;

			} else if(httpResponse.getStatusLine().getStatusCode() == 201){
				response[0] = "FILE";

				response[1] = "Contrat a mettre a jour";

			} else {
				response[0] = "NOK";

				response[1] = "Echec de transfert au serveur";

			}
			return response;

		} catch (Exception e) {
			// The temporary signature is removed on failure too, then the cause is wrapped so
			// callers see one message with the original error attached.
			if (registeredUserSignature != null) {
				if (registeredUserSignature.length > 0) {
					if (fileSignature != null) {
						if (fileSignature.exists()) {
							fileSignature.delete();
						}
					}
				}
			}
			throw new Exception("Erreur lors de l'envoie du contrat", e);
		}
	}



	/**
	 * Same flow and result mapping as sendContratToCreateData, but always posts to the edit
	 * endpoint, adds the JSON parts before the file parts, and its failure message ends with a
	 * period.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String[] sendContratToEditData(Context context,
												   ContratVo editContratPayloadVo, File contratScanFile,
												   File paperFormFile, byte[] registeredUserSignature,
												   File photoFile, RefactorSimVo simVoToBeRefactored,
												   FingerVo finger) throws Exception {
		String[] response = new String[2];

		String url = ServiceManager.getInstance()
				.getChemin(context)
				.concat(EDIT_CONTRAT_URI);

		// A new client per call; the request's multipart parts use the same names as the create
		// method, so the server can read both requests with the same field names.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		HttpResponse httpResponse = null;
		File fileSignature = null;
		String signaturePictureLocalPath = "";
		try {
			FileBody contratUploadFileBody = null;
			if (contratScanFile != null) {
				if (contratScanFile.exists()) {
					contratUploadFileBody = new FileBody(contratScanFile);
				}
			}
			FileBody formulaireSIRAUploadFileBody = null;
			if (paperFormFile != null) {
				if (paperFormFile.exists()) {
					formulaireSIRAUploadFileBody = new FileBody(paperFormFile);
				}
			}
			FileBody photoUploadFileBody = null;
			if (photoFile != null) {
				if (photoFile.exists()) {
					photoUploadFileBody = new FileBody(photoFile);
				}
			}
			FileBody signatureUploadFileBody = null;
			// Writes to the same signature.png path as the create method and relies on the file
			// existing after the write to decide whether to attach it.
			if (registeredUserSignature != null) {
				if (registeredUserSignature.length > 0) {
					signaturePictureLocalPath = Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ Android_Default_Repo
							+ File.separator
							+ "signature.png";
					// Write the signature to a temporary file so it can be uploaded
					try (FileOutputStream os = new FileOutputStream(signaturePictureLocalPath)) {
						os.write(registeredUserSignature);
					} catch (IOException e) {
						e.printStackTrace();
					}
					fileSignature = new File(signaturePictureLocalPath);
					if (fileSignature.exists()) {
						signatureUploadFileBody = new FileBody(fileSignature);
					}
				}
			}

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			Charset chars = Charset.forName(ENCODING);
			builder.setCharset(chars);

			String payloadStr = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(editContratPayloadVo);

			StringBody payload = new StringBody(payloadStr, ContentType.MULTIPART_FORM_DATA);

			String simVoPayloadStr = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(simVoToBeRefactored);
			StringBody simPayload = new StringBody(simVoPayloadStr,ContentType.MULTIPART_FORM_DATA);

			String fingerObjectMapperStr = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(finger);
			StringBody fingerVo = new StringBody(fingerObjectMapperStr,ContentType.MULTIPART_FORM_DATA);

			Log.e("Constantes", "update contrat ------------> " + payload);

			builder.addPart("payload", payload);

			builder.addPart("simPayload", simPayload);

			builder.addPart("fingerVo", fingerVo);

			if (contratScanFile != null && contratUploadFileBody != null) {
				builder.addPart("firstFile", contratUploadFileBody);
			}

			if (paperFormFile != null && formulaireSIRAUploadFileBody != null) {
				builder.addPart("secondFile", formulaireSIRAUploadFileBody);
			}

			if (photoFile != null && photoUploadFileBody != null) {
				builder.addPart("photoFile", photoUploadFileBody);
			}
			if (fileSignature != null && signatureUploadFileBody != null) {
				builder.addPart("signatureFile", signatureUploadFileBody);
			}
			httppost.setEntity(builder.build());

			httpResponse = httpclient.execute(httppost);

			// Deletes the temporary signature once the request has completed, before the response
			// is read.
			if (registeredUserSignature != null) {
				if (registeredUserSignature.length > 0) {
					if (fileSignature != null) {
						if (fileSignature.exists()) {
							fileSignature.delete();
						}
					}
				}
			}

			String result = IOUtils.toString(httpResponse.getEntity().getContent(), "UTF-8");
			String msgError = null;

			try {
				msgError = new JSONObject(result).getString("error");
			} catch (Exception e) {
				Log.e("Constantes", "Getting error msg de conversion JSON", e);
			}

			String status = null;

			try {
				status = new JSONObject(result).getString("status");
			} catch (Exception e) {
				Log.e("Constantes", "Getting status error", e);
			}

			// 200 passes the server's status and error through; 201 and other codes use fixed
			// messages.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				response[0] = status;

				response[1] = msgError;

			} else if(httpResponse.getStatusLine().getStatusCode() == 201){
				response[0] = "FILE";

				response[1] = "Contrat a mettre a jour";

			} else {
				response[0] = "NOK";

				response[1] = "Echec de transfert au serveur.";

			}
			return response;

		} catch (Exception e) {
			// Cleanup mirrors the success path so a failed send does not leave the signature file
			// on external storage.
			if (registeredUserSignature != null) {
				if (registeredUserSignature.length > 0) {
					if (fileSignature != null) {
						if (fileSignature.exists()) {
							fileSignature.delete();
						}
					}
				}
			}
			throw new Exception("Erreur lors de l'envoie du contrat", e);
		}
	}

	/**
	 * Scales the given pictures into the app pictures folder and returns their new paths.
	 */
	public static String[] copyFiles(String fileName, String new_1_Path, String new_2_Path, String new_3_Path, boolean eraseFirstNewPath, boolean eraseSecondNewPath, boolean eraseThirdNewPath ){
        // Five slots are allocated but only indices 0 to 2 are filled, each matching new_1_Path to
        // new_3_Path; indices 3 and 4 stay null.
        String[] newFinalPaths = new String[5];
		try {
			File destFile = null;
			OutputStream out = null;

			// Output names come only from fileName plus "__1.jpg", "__2.jpg" or "__3.jpg", so a
			// later call with the same fileName overwrites the earlier copies.
			String fullPath = Environment.getExternalStorageDirectory()+ File.separator +appPicturesFolderName,
			fileForDeletingName_1 = fileName+"__1.jpg",
			fileForDeletingName_2 = fileName+"__2.jpg",
			fileForDeletingName_3 = fileName+"__3.jpg";

			File repoFile = new File(fullPath);
			// Creates the pictures folder when it is absent; the mkdirs result is not checked, so
			// a failure shows up later as an exception when opening the output stream.
			if (!(repoFile.exists() && repoFile.isDirectory())) {
				repoFile.mkdirs();
			}

			// A null path or a file missing on disk leaves slot 0 null; the same rule holds for
			// the second and third paths.
			if (new_1_Path!= null) {
				File file = new File(new_1_Path);

				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();

					Bitmap bitmap = BitmapFactory.decodeFile(new_1_Path, options);

					// Resizes to exactly 550 by 350 without keeping the aspect ratio; if
					// decodeFile could not read the image it returns null, this call throws, and
					// the catch returns with this slot and later slots still null.
					bitmap = Bitmap.createScaledBitmap(bitmap, 550, 350, true);

					destFile = new File(fullPath, fileForDeletingName_1);
					out = new FileOutputStream(destFile);

					// JPEG quality 85 trades some fidelity for smaller files.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
					out.flush();
					out.close();

					// The source is deleted only after its scaled copy has been written and
					// closed, so a failure earlier leaves the original in place.
					if(eraseFirstNewPath){
						file.delete();
					}
					newFinalPaths[0] = destFile.getAbsolutePath();
				} else {
					newFinalPaths[0] = null;
				}
			} else {
				newFinalPaths[0] = null;
			}

			if (new_2_Path!= null) {
				File file = new File(new_2_Path);

				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();

					Bitmap bitmap = BitmapFactory.decodeFile(new_2_Path, options);

					bitmap = Bitmap.createScaledBitmap(bitmap, 550, 350, true);

					destFile = new File(fullPath, fileForDeletingName_2);
					out = new FileOutputStream(destFile);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
					out.flush();
					out.close();

					if(eraseSecondNewPath){
						file.delete();
					}
					newFinalPaths[1] = destFile.getAbsolutePath();
				} else {
					newFinalPaths[1] = null;
				}
			} else {
				newFinalPaths[1] = null;
			}

			if (new_3_Path!= null) {
				File file = new File(new_3_Path);

				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();

					Bitmap bitmap = BitmapFactory.decodeFile(new_3_Path, options);

					// Same fixed 550 by 350 size as the first two images.
					bitmap = Bitmap.createScaledBitmap(bitmap, 550, 350, true);

					destFile = new File(fullPath, fileForDeletingName_3);
					out = new FileOutputStream(destFile);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
					out.flush();
					out.close();

					// Deletes the third source only when the caller asks for it, after its copy is
					// saved.
					if (eraseThirdNewPath) {
						file.delete();
					}
					newFinalPaths[2] = destFile.getAbsolutePath();
				} else {
					newFinalPaths[2] = null;
				}
			} else {
				newFinalPaths[2] = null;
			}

			return newFinalPaths;

		}catch (Exception e) {
            Log.e("Constantes", "File copy error", e);
			return newFinalPaths;
		}
	}

}
