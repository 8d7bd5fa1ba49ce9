/*
 * Names for the Vx820 firmware package files and for the keys that record component state. The
 * package files come with ".P7S" companions. The keys cover required, version, upgrade, available
 * and package-included flags, plus the outcome keys for upgrade, downgrade and retry of the EOS,
 * OS, CTLS and VIPA components and the whitelist. Fields declared in an interface are implicitly
 * public static final, so every class that refers to these names shares the same values and cannot
 * reassign them.
 */
package yes.yeseft.firmwareupgrade;

/**
 * FirmwarePackage Constant
 * 
 */
public interface FirmwareUpgradePackageConst {

	
	
	
	// Name of the PIN Package File one  pad
	public String Vx820_OS = "Vx820_OS";

	/**
	 * Each component file name has a companion name that appends ".P7S" to the same base.
	 */
	public String Vx820_OSP7S = "Vx820_OS.P7S";

	public String Vx820_EOS = "Vx820_EOS";

	public String Vx820_EOSP7S = "Vx820_EOS.P7S";

	/**
	 * CTLS has two files, L1 and L2, and each has its own ".P7S" name below.
	 */
	public String Vx820_CTLSL1 = "Vx820_CTLSL1_B2";

	public String Vx820_CTLSL2 = "Vx820_CTLSL2_B2";

	public String Vx820_CTLSL1P7S = "Vx820_CTLSL1_B2.P7S";

	public String Vx820_CTLSL2P7S = "Vx820_CTLSL2_B2.P7S";

	public String Vx820_DLDExtractor = "Vx820_DLDExtractor";

	public String Vx820_DLDExtractorP7S = "Vx820_DLDExtractor.P7S";

	public String Vx820_VIPA = "Vx820_VIPA";

	public String Vx820_VIPAP7S = "Vx820_VIPA.P7S";

	/**
	 * The certificate names listed here have no ".P7S" companion in this set.
	 */
	public String Vx820_CERTIF = "Vx820_Certif";

	public String Vx820_SPONSORCERT = "Vx820_SponsorCert";

	public String Vx820_TSA1CERTIF = "Vx820_TSA1Certif";

	public String Vx820_TSA2CERTIF = "Vx820_TSA2Certif";

	public String Vx820_TSA3CERTIF = "Vx820_TSA3Certif";

	public String Vx820_TSA4CERTIF = "Vx820_TSA4Certif";

	public String Vx820_TSA5CERTIF = "Vx820_TSA5Certif";

	public String Vx820_TSA6CERTIF = "Vx820_TSA6Certif";

	public String Vx820_TSA7VERTIF = "Vx820_TSA7Certif";

	// Usecase set for the Current FW status.

	public String EOSK = "EOS";

	/**
	 * The plain keys EOS, OS, CTLS and VIPA are distinct from the keys with an R suffix that
	 * follow, so both can be used side by side.
	 */
	public String OSK = "OS";

	public String CTLSK = "CTLS";

	public String VIPAK = "VIPA";

	public String EOS_REQUIRED = "EOSR";

	public String OS_REQUIRED = "OSR";

	public String CTLS_REQUIRED = "CTLSR";

	public String VIPA_REQUIRED = "VIPAR";

	public String WHITELIST_REQUIRED = "WHITELISTR";

	/**
	 * The version and upgrade keys repeat the component name with a fixed suffix, one key for each
	 * of the four components.
	 */
	public String EOS_VERSION = "EOS_Version";

	public String OS_VERSION = "OS_Version";

	public String CTLS_VERSION = "CTLS_Version";

	public String VIPA_VERSION = "VIPA_Version";

	public String EOS_UPGRADE = "EOS_Upgrade";

	public String OS_UPGRADE = "OS_Upgrade";

	public String CTLS_UPGRADE = "CTLS_Upgrade";

	public String VIPA_UPGRADE = "VIPA_Upgrade";

	// Property to added when every internal steps completed

	public String FirmwareCheck = "FirmwareCheck";

	/**
	 * The whitelist has its own file names and upgrade key next to the four components.
	 */
	public String Vx820_WHITELIST = "Vx820_Whitelist";

	public String Vx820_WHITELISTP7S = "Vx820_WhitelistP7S";

	public String WHITE_LIST_UPGRADE = "WHITE_LIST_UPGRADE";

	// Usecase set for the which upgrade has been performed.
	// EOS

	public String UpgradeEOS = "UpgradeEOS";

	/**
	 * EOS has a group of seven keys: upgrade, downgrade, four status suffixes and retry. The same
	 * group is repeated for OS, CTLS and VIPA below.
	 */
	public String DowngradeEOS = "DowngradeEOS";

	public String EOS_SU = "EOS_SU";

	public String EOS_F = "EOS_F";

	public String EOS_DS = "EOS_DS";

	public String EOS_DF = "EOS_DF";

	public String RetryEOS = "RetryEOS";


	// OS

	public String UpgradeOS = "UpgradeOS";

	public String DowngradeOS = "DowngradeOS";

	public String OS_SU = "OS_SU";

	public String OS_F = "OS_F";

	public String OS_DS = "OS_DS";

	public String OS_DF = "OS_DF";

	public String RetryOS = "RetryOS";
	

	// CTLS

	public String UpgradeCTLS = "UpgradeCTLS";

	public String DowngradeCTLS = "DowngradeCTLS";

	public String CTLS_SU = "CTLS_SU";

	public String CTLS_F = "CTLS_F";

	public String CTLS_DS = "CTLS_DS";

	public String CTLS_DF = "CTLS_DF";

	public String RetryCTLS = "RetryCTLS";

	// VIPA

	public String UpgradeVIPA = "UpgradeVIPA";

	public String DowngradeVIPA = "DowngradeVIPA";

	public String VIPA_SU = "VIPA_SU";

	public String VIPA_F = "VIPA_F ";

	public String VIPA_DS = "VIPA_DS";

	public String VIPA_DF = " VIPA_DF";

	public String RetryVIPA = "RetryVIPA";

	// Available

	public String EOS_AU = "EOS_AU";

	/**
	 * The "_AU" keys follow the same pattern for each component and the whitelist ("WL").
	 */
	public String OS_AU = "OS_AU";

	public String CTLS_AU = "CTLS_AU";

	public String VIPA_AU = "VIPA_AU";

	public String WL_AU = "WL_AU";

	// Whitelist Status

	public String Whitelist_P = "whitelist_p";

	/**
	 * The whitelist status values are lowercase strings, unlike most other keys here.
	 */
	public String Whitelist_PS = "whitelist_ps";

	public String Whitelist_F = "whitelist_f";


	// PACKAGE OK STATUS

	public String PackageIncEOS = "packageIncEOS";

	/**
	 * The package-included keys begin with lowercase "packageInc" followed by the component name.
	 */
	public String PackageIncOS = "packageIncOS";

	public String PackageIncCTLS = "packageIncCTLS";

	public String PackageIncVIPA = "packageIncVIPA";

	public String PackageIncWhiteList = "packageIncWhiteList";

	public String Whitelist_Issue = "whitelist_Issue";

	/**
	 * These overall upgrade keys are not tied to a single component.
	 */
	public String Upgrade_A = "upgrade_A";

	public String Upgrade_S = "upgrade_S";

	public String Upgrade_SD = "upgrade_SD";

	public String Upgrade_Issue = "upgrade_Issue";
	
	public String OS_ND = "OS_ND";


}
