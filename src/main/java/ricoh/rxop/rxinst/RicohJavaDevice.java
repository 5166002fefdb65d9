package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

/**
 * A device that runs Java applications, reached over HTTP at its address (host:port).
 * Tells whether it is an MFP, where applications go and its default stack size,
 * sets an application's priority and auto start, and installs application packages.
 * Each public call runs its task on its own thread and waits for it a fixed time.
 */
public class RicohJavaDevice {
	static boolean bypass = false;
	static boolean controlFlag = false;
	static boolean flowSwitch = false;
	static boolean bypassMode = false;

	/** How long a public call waits for its task, in milliseconds. */
	private static final long TASK_WAIT = 60000;

	private static final Logger logger = Logger.getLogger(RicohJavaDevice.class);

	/**
	 * Built with this device, so a type lookup reads this device's panel through readPanel.
	 */
	final DeviceInfo deviceInfo = new DeviceInfo(this);

	private final String address;

	public RicohJavaDevice(final String address) {
		this.address = address;
	}

	/** The message for the key; the keys are the messages. */
	static String getMessage(final String key) {
		// Answers the key itself; no lookup table is consulted.
		return key;
	}

	public boolean isMFP() throws Exception {
		final rxOperation op = new rxOperation();
		// The result is cast to Boolean and unboxed, so the task must leave a Boolean in
		// op.result.
		return ((Boolean) run(new DevTypeCheckTask(this, this, op), op)).booleanValue();
	}

	public String getApplicationLocation() throws Exception {
		final rxOperation op = new rxOperation();
		return (String) run(new LocationFetchTask(this, this, op), op);
	}

	public String getDefaultStackSize() throws Exception {
		final rxOperation op = new rxOperation();
		return (String) run(new StackSizeDefaultTask(this, this, op), op);
	}

	public void setPriority(final String productId, final boolean priority) throws Exception {
		final rxOperation op = new rxOperation();
		run(new SetPriorityTask(this, this, productId, priority, op), op);
	}

	public void setAutoStart(final String productId, final boolean autostart) throws Exception {
		final rxOperation op = new rxOperation();
		run(new ApplicationAutoStartTask(this, this, productId, autostart, op), op);
	}

	public void install(final File zip, final boolean installPcscd) throws Exception {
		final rxOperation op = new rxOperation();
		run(new InstallApTask(this, this, new APZipPackage(zip), installPcscd, op), op);
	}

	/** Runs the task on its own thread; answers its result or throws its error. */
	private static Object run(final Runnable task, final rxOperation op) throws Exception {
		// A new thread for each call; join waits at most TASK_WAIT and returns early when the task
		// ends.
		final Thread thread = new Thread(task);
		thread.start();
		thread.join(TASK_WAIT);
		// The error is checked before the timeout, so a task that already failed reports its own
		// error even if its thread is alive; an Exception is rethrown as it is, and any other
		// Throwable is cast to Error. Only a task that ended in time without error yields
		// op.result.
		synchronized (op) {
			if (op.error instanceof Exception) {
				throw (Exception) op.error;
			}
			if (op.error != null) {
				throw (Error) op.error;
			}
			if (thread.isAlive()) {
				throw new IOException("no answer from " + task + " in " + TASK_WAIT + " ms");
			}
			return op.result;
		}
	}

	PanelConfig readPanel() throws Exception {
		return new PanelConfig(xml("panel"));
	}

	String getLocation() throws Exception {
		// The mount selected in the panel description, which costs one more panel post per call.
		return readPanel().getSelectedMount();
	}

	String getStackSizeDefault() throws IOException {
		// The whole response body of the stacksize command, as text.
		return xml("stacksize").getBody();
	}

	void setApplicationPriority(final String productId, final boolean priority) throws Exception {
		// The answer is parsed as an application list and written to the debug log; nothing is
		// returned.
		new AppEntryList(data("apps/priority", productId, "priority", priority)).debug(logger);
	}

	void setApplicationAutoStart(final String productId, final boolean autostart) throws Exception {
		new AppDescriptorLoader(data("apps/autostart", productId, "autostart", autostart)).debug(logger);
	}

	/** Converts the package for this device and posts each part; the device must accept each. */
	void installAP(final APZipPackage apzp, final boolean installPcscd) throws Exception {
		// Reading the configuration first means a zip with no XML entry fails with ConfigException
		// before anything is posted.
		final AppConfig config = apzp.readConfig();
		final File workDir = Files.createTempDirectory("rxinst").toFile();
		// Conversion needs the configuration's SDK version and app id plus the device type, which
		// costs one panel post.
		final InstallPackage[] packages = new ZipRepackager().convertFile(apzp.getFile(),
				config.getSdkVersion(), deviceInfo.getDevType(), config.getAppId(), workDir);
		// Parts are posted in the converter's order, and the first one not accepted throws, so
		// later parts are never posted while earlier ones already were.
		for (int i = 0; i < packages.length; i++) {
			// Each post carries the part's install info, the pcscd flag as "true" or "false", and
			// the zip itself.
			final PostMethod post = post("install", new Part[] {
					new StringPart("info", packages[i].getInfo(), "UTF-8"),
					new StringPart("pcscd", String.valueOf(installPcscd)),
					new FilePart("file", packages[i].getFile()) });
			try {
				if (!new AcceptedResponse(post).isAccepted()) {
					throw new IOException(post.getStatusLine().toString());
				}
			} finally {
				post.releaseConnection();
			}
		}
	}

	/** Posts the command and reads its description line; throws what a failure said. */
	private XmlHttpResponse xml(final String command) throws IOException {
		final PostMethod post = post(command, new Part[0]);
		try {
			// The response must take all it needs in its constructor, since the finally block
			// releases the connection before callers use it.
			final XmlHttpResponse response = new XmlHttpResponse(post);
			// Both the HTTP status and the described kind must pass; otherwise the kind, subject
			// and detail make up the IOException message.
			if (!response.isOk() || !response.isKindMatch()) {
				throw new IOException(response.getKind() + " " + response.getSubject() + " " + response.getDetail());
			}
			return response;
		} finally {
			post.releaseConnection();
		}
	}

	/** Posts the application's flag and reads the XML answer; throws the status of a failure. */
	private HttpResponseData data(final String command, final String productId, final String flag,
			final boolean value) throws Exception {
		// Example: setPriority("app1", true) posts id=app1 and priority=true to apps/priority.
		final PostMethod post = post(command, new Part[] {
				new StringPart("id", productId, "UTF-8"), new StringPart(flag, String.valueOf(value)) });
		try {
			final HttpResponseData response = new HttpResponseData(post);
			if (!response.isSuccess()) {
				throw new IOException(post.getStatusLine().toString());
			}
			return response;
		} finally {
			post.releaseConnection();
		}
	}

	private PostMethod post(final String command, final Part[] parts) throws IOException {
		final PostMethod post = new PostMethod("http://" + address + "/" + command);
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		new HttpClient().executeMethod(post);
		return post;
	}
}
