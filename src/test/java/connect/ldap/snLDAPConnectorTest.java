/*
 * Runs snLDAPConnector against an UnboundID in-memory LDAP server loaded with three users under
 * ou=people. Profile 1 of the LDAP configuration supplies the attribute names used. Tests cover
 * single-user fetches with escaped filters, partial-name list searches, attribute changes checked
 * directly on the server, grouping users by their memberOf values, and writing dsquery/dsmod lines
 * for group changes.
 */
package connect.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.snTestConfig;

public class snLDAPConnectorTest {
	private static final String PEOPLE = "ou=people,dc=example,dc=com";
	private static final String SALES = "CN=Sales Team,OU=groups,DC=example,DC=com";
	private static final String STAFF = "CN=All Staff,OU=groups,DC=example,DC=com";
	private static InMemoryDirectoryServer server;

	@BeforeClass
	public static void setUp() throws Exception {
		snTestConfig.init();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// A null schema turns schema checking off, so entries with objectClass user,
		// sAMAccountName and memberOf are accepted without definitions.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
			snTestConfig.ldapPort, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
		user("Ann Smith", "asmith", "Sales Lead", "Sales", SALES, STAFF);
		user("Bob Smith", "bsmith", "Clerk", "Accounts", STAFF);
		// This account name holds the filter characters '(', ')' and '*', used later to show they
		// are escaped.
		user("Odd Name", "odd(1)*", "Tester", "QA");
		server.startListening();
	}

	/**
	 * Builds an LDIF entry, with one memberOf value per group: Ann gets two, Bob one and Odd Name
	 * none.
	 */
	private static void user(String cn, String account, String title, String department, String... groups) throws Exception {
		ArrayList<String> ldif = new ArrayList<String>(Arrays.asList("dn: cn=" + cn + "," + PEOPLE, "objectClass: user",
			"cn: " + cn, "sAMAccountName: " + account, "userPrincipalName: " + account + "@example.com",
			"displayName: " + cn, "mail: " + account + "@example.com", "title: " + title, "department: " + department));
		for (String group : groups) ldif.add("memberOf: " + group);
		server.add(ldif.toArray(new String[0]));
	}

	@AfterClass
	public static void tearDown() { server.shutDown(true); }

	/**
	 * Reads straight from the server, not through the connector, to confirm that writes landed.
	 */
	private static String attribute(String cn, String name) throws Exception {
		return server.getEntry("cn=" + cn + "," + PEOPLE).getAttributeValue(name);
	}

	@Test
	public void connectsToTheProfileOfTheCfg() {
		snLDAPConnector ldap = new snLDAPConnector(1);
		assertEquals(1, ldap.getConnectedLDAPid());
		// Profile 1 maps the short name, display name and mail to these attributes and maps no
		// department, which gives "".
		assertEquals("sAMAccountName", ldap.getID_ShortName(1));
		assertEquals("displayName", ldap.getID_DisplayName(1));
		assertEquals("mail", ldap.getID_Mail(1));
		assertEquals("", ldap.getID_Department(1));
	}

	@Test
	public void fetchesTheOneUserTheFilterFindsWithEscapedNames() {
		snLDAPConnector ldap = new snLDAPConnector(1);
		Hashtable user = ldap.fetchUserAttributes("asmith");
		// Ann's entry yields five attributes.
		assertEquals(5, user.size());
		assertEquals("asmith", user.get("sAMAccountName"));
		assertEquals("Ann Smith", user.get("displayName"));
		assertEquals("asmith@example.com", user.get("mail"));
		assertEquals("Sales Lead", user.get("title"));
		assertEquals("Sales", user.get("department"));
		// Neither a bare * nor a* finds anyone, so the input is escaped, not matched as a
		// wildcard; the name with parentheses and * still finds its own user.
		assertTrue(ldap.fetchUserAttributes("*").isEmpty());
		assertTrue(ldap.fetchUserAttributes("a*").isEmpty());
		assertEquals("Odd Name", ldap.fetchUserAttributes("odd(1)*").get("displayName"));
		// The overload taking a base and an attribute list returns only the two attributes asked
		// for.
		assertEquals(2, ldap.fetchUserAttributes("bsmith", PEOPLE, new String[] { "mail", "title" }).size());
	}

	@Test
	public void fetchesAListOfMatchingUsers() {
		// "smith" finds both Ann Smith and Bob Smith.
		ArrayList users = new snLDAPConnector(1).fetchListOfUsersAttributes("smith");
		assertEquals(2, users.size());
		ArrayList<Object> names = new ArrayList<Object>();
		for (Object user : users) names.add(((Hashtable) user).get("displayName"));
		assertTrue(names.containsAll(Arrays.asList("Ann Smith", "Bob Smith")));
		// With the extra arguments null and false, the same search returns nothing.
		assertTrue(new snLDAPConnector(1).fetchListOfUsersAttributes("smith", null, null, null, false).isEmpty());
	}

	private static Hashtable attributes(String... pairs) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2) h.put(pairs[i], pairs[i + 1]);
		return h;
	}

	@Test
	public void setsAddsAndDeletesUserAttributes() throws Exception {
		snLDAPConnector ldap = new snLDAPConnector(1);
		// Each call returns a pair of counts: changes made, then changes that failed. UPDATE
		// replaces the title, ADD of a new phone number succeeds, a second ADD of the same value
		// gives {0, 1}, and DELETE removes it.
		assertArrayEquals(new int[] { 1, 0 }, ldap.setUserAttributes("sAMAccountName", "bsmith", null,
			attributes("title", "Senior Clerk"), null, ldap.UPDATE_ATTRIBUTE));
		assertEquals("Senior Clerk", attribute("Bob Smith", "title"));
		assertArrayEquals(new int[] { 1, 0 }, ldap.setUserAttributes("sAMAccountName", "bsmith", null,
			attributes("telephoneNumber", "555-0101"), null, ldap.ADD_ATTRIBUTE));
		assertEquals("555-0101", attribute("Bob Smith", "telephoneNumber"));
		assertArrayEquals(new int[] { 0, 1 }, ldap.setUserAttributes("sAMAccountName", "bsmith", null,
			attributes("telephoneNumber", "555-0101"), null, ldap.ADD_ATTRIBUTE));
		assertArrayEquals(new int[] { 1, 0 }, ldap.setUserAttributes("sAMAccountName", "bsmith", null,
			attributes("telephoneNumber", "555-0101"), null, ldap.DELETE_ATTRIBUTE));
		assertNull(attribute("Bob Smith", "telephoneNumber"));
		// Without a mode, both attributes are written, and the description is new.
		assertArrayEquals(new int[] { 2, 0 }, ldap.setUserAttributes("sAMAccountName", "bsmith", null,
			attributes("title", "Head Clerk", "description", "Accounts payable"), null));
		assertEquals("Head Clerk", attribute("Bob Smith", "title"));
		assertEquals("Accounts payable", attribute("Bob Smith", "description"));
		// With true, the call reports one change while both the title and the department end up
		// stored.
		assertArrayEquals(new int[] { 1, 0 }, ldap.setUserAttributes("sAMAccountName", "bsmith", null,
			attributes("title", "Chief Clerk", "department", "Finance"), null, true));
		assertEquals("Chief Clerk", attribute("Bob Smith", "title"));
		assertEquals("Finance", attribute("Bob Smith", "department"));
		// An account that does not exist gives {0, 0}.
		assertArrayEquals(new int[] { 0, 0 }, ldap.setUserAttributes("sAMAccountName", "nobody", null,
			attributes("title", "x"), null));
	}

	@Test
	public void buildsGroupsAndTheirMembersFromMemberOf() {
		snLDAPConnector ldap = new snLDAPConnector(1);
		// A null table makes the method create one and return it; passing it back adds Bob's
		// groups. Keys are group DNs, each mapping an account name to the user's DN, so All Staff
		// holds two members.
		Hashtable groups = ldap.addToMemberOfGroupHashTable("sAMAccountName", "memberOf", "asmith", null, null, null, null);
		ldap.addToMemberOfGroupHashTable("sAMAccountName", "memberOf", "bsmith", null, groups, null, null);
		assertEquals(2, groups.size());
		assertEquals("cn=Ann Smith," + PEOPLE, ((Hashtable) groups.get(SALES)).get("asmith"));
		assertEquals(2, ((Hashtable) groups.get(STAFF)).size());
		assertEquals("cn=Bob Smith," + PEOPLE, ((Hashtable) groups.get(STAFF)).get("bsmith"));

		// With a trailing "Sales", only the Sales Team group is returned.
		Hashtable sales = ldap.addToMemberOfGroupHashTable("sAMAccountName", "memberOf", "asmith", null, null, null, null, "Sales");
		assertEquals(1, sales.size());
		assertTrue(sales.containsKey(SALES));
	}

	@Test
	public void writesTheCommandLinesOfAGroupChange() throws Exception {
		snLDAPConnector ldap = new snLDAPConnector(1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
		// move maps a source to a target; the OU=Same pair, equal on both sides, produces no line.
		Hashtable move = attributes("OU=Old,DC=example,DC=com", "OU=New,DC=example,DC=com", "OU=Same", "OU=Same");
		Hashtable remove = new Hashtable(), add = new Hashtable();
		// Removals give full DNs and additions only the cn part, yet every expected line carries
		// the full DN under ou=people.
		remove.put(STAFF, new ArrayList<String>(Arrays.asList("cn=Bob Smith," + PEOPLE, "cn=Ann Lee," + PEOPLE)));
		add.put(SALES, new ArrayList<String>(Arrays.asList("cn=Bob Smith", "cn=Ann Lee")));
		ldap.changeMemberGroup("member", writer, move, remove, add);
		writer.flush();
		// The move line comes first, then removals, then additions, each ending in CRLF; the
		// expected text has two spaces after -startnode.
		assertEquals("move \"OU=Old,DC=example,DC=com\" \"OU=New,DC=example,DC=com\"\r\n"
			+ "dsquery user -startnode  \"cn=Bob Smith," + PEOPLE + "\" | dsmod group \"" + STAFF + "\" -rmmbr\r\n"
			+ "dsquery user -startnode  \"cn=Ann Lee," + PEOPLE + "\" | dsmod group \"" + STAFF + "\" -rmmbr\r\n"
			+ "dsquery user -startnode  \"cn=Bob Smith," + PEOPLE + "\" | dsmod group \"" + SALES + "\" -addmbr\r\n"
			+ "dsquery user -startnode  \"cn=Ann Lee," + PEOPLE + "\" | dsmod group \"" + SALES + "\" -addmbr\r\n",
			out.toString("UTF-8"));
	}
}
