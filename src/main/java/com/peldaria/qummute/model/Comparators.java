/*
 * Static Comparator instances for sorting model objects by a numeric order field, a
 * case-insensitive name, a date, a distance or a count. Most sort ascending; the descending ones
 * pass rhs before lhs rather than negating the result. The two reward inventory comparators fall
 * back to RewardNameAZComparator, which is declared after them. This works because the field is
 * read only when compare runs, and class initialization has finished by then. Four fields are
 * public; the rest are package-private, so only the model package can reach them.
 */
package com.peldaria.qummute.model;

import java.util.Comparator;
import java.util.Date;

public class Comparators {
	
	/**
	 * Ascending by order, found by subtraction: orders 2 and 5 give -3, so the order-2 reason
	 * comes first. Equal orders give 0 and keep their input order under a stable sort such as
	 * Collections.sort.
	 */
	static Comparator<DeleteReason> DeleteReasonOrderComparator = new Comparator<DeleteReason>() {
		@Override
		public int compare(DeleteReason lhs, DeleteReason rhs) {
			return lhs.getOrder() - rhs.getOrder();
		}		
	};
	
	/**
	 * Both names are lowercased first, so "bus" and "Bus" tie and "apple" precedes "Bus"; a null
	 * name throws NullPointerException.
	 */
	static Comparator<EventDestination> EventDestinationNameComparator =  new Comparator<EventDestination>() {
		@Override
		public int compare(EventDestination lhs, EventDestination rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * Same subtraction rule as the delete reason comparator: the smaller order sorts first.
	 */
	static Comparator<FAQ> FAQOrderComparator = new Comparator<FAQ>() {
		@Override
		public int compare(FAQ lhs, FAQ rhs) {
			return  lhs.getOrder() - rhs.getOrder();
		}
	};
	
	/**
	 * Passing rhs first puts the most recently unlocked badge at the top; a null unlocked date
	 * throws NullPointerException.
	 */
	static Comparator<DashboardBadges.DashboardBadge> DashboardBadgeDateComparator = new Comparator<DashboardBadges.DashboardBadge>() {
		@Override
		public int compare(DashboardBadges.DashboardBadge lhs, DashboardBadges.DashboardBadge rhs) {
			return rhs.getUnlockedDate().compareTo(lhs.getUnlockedDate());
		}
	};
	
	/**
	 * Unlike the other order comparators, this one is descending: orders 5 and 2 give 2 - 5 = -3,
	 * so the order-5 badge sorts first.
	 */
	static Comparator<DashboardBadges.DashboardBadge> DashboardBadgeOrderComparator = new Comparator<DashboardBadges.DashboardBadge>() {
		@Override
		public int compare(DashboardBadges.DashboardBadge lhs, DashboardBadges.DashboardBadge rhs) {
			return rhs.getOrder() - lhs.getOrder();
		}
	};
	
	/**
	 * Double.compare returns -1, 0 or 1, so a difference such as 0.4 still separates the two
	 * analogies instead of being cut to 0 by an int cast.
	 */
	static Comparator<Dashboard.DashboardDistanceAnalogy> DashboardDistanceAnalogyComparator = new Comparator<Dashboard.DashboardDistanceAnalogy>() {
		@Override
		public int compare(Dashboard.DashboardDistanceAnalogy lhs, Dashboard.DashboardDistanceAnalogy rhs) {
			// Sorts by distance, largest first.
			return Double.compare(rhs.getDistance(), lhs.getDistance());
		}
	};
	
	/**
	 * Smaller order first, by the same subtraction as the other order comparators.
	 */
	static Comparator<DashboardImpact.DashboardImpactResult> DashboardImpactResultComparator = new Comparator<DashboardImpact.DashboardImpactResult>() {
		@Override
		public int compare(DashboardImpact.DashboardImpactResult lhs, DashboardImpact.DashboardImpactResult rhs) {
			return lhs.getOrder() - rhs.getOrder();
		}
	};
	
	/**
	 * Labels sort A to Z ignoring case; the mode and time-period option comparators below apply
	 * the same rule to their own types.
	 */
	static Comparator<Dashboard.DashboardMetricOption> DashboardMetricOptionComparator = new Comparator<Dashboard.DashboardMetricOption>() {
		@Override
		public int compare(Dashboard.DashboardMetricOption lhs, Dashboard.DashboardMetricOption rhs) {
			return lhs.getLabel().toLowerCase().compareTo(rhs.getLabel().toLowerCase());
		}		
	};
	
	static Comparator<Dashboard.DashboardModeOption> DashboardModeOptionComparator = new Comparator<Dashboard.DashboardModeOption>() {
		@Override
		public int compare(Dashboard.DashboardModeOption lhs, Dashboard.DashboardModeOption rhs) {
			return lhs.getLabel().toLowerCase().compareTo(rhs.getLabel().toLowerCase());
		}		
	};
	
	static Comparator<Dashboard.DashboardTimePeriodOption> DashboardTimePeriodOptionComparator = new Comparator<Dashboard.DashboardTimePeriodOption>() {
		@Override
		public int compare(Dashboard.DashboardTimePeriodOption lhs, Dashboard.DashboardTimePeriodOption rhs) {
			return lhs.getLabel().toLowerCase().compareTo(rhs.getLabel().toLowerCase());
		}		
	};
	
	/**
	 * Feeds sort by agency name, A to Z ignoring case.
	 */
	static Comparator<GTFSFeed> GTFSFeedNameComparator = new Comparator<GTFSFeed>() {
		@Override
		public int compare(GTFSFeed lhs, GTFSFeed rhs) {
			return lhs.getAgencyName().toLowerCase().compareTo(rhs.getAgencyName().toLowerCase());
		}		
	};
	
	/**
	 * Smaller order first; equal orders return 0.
	 */
	static Comparator<HelpTopic> HelpTopicOrderComparator = new Comparator<HelpTopic>() {
		@Override
		public int compare(HelpTopic lhs, HelpTopic rhs) {
			return  lhs.getOrder() - rhs.getOrder();
		}
	};
	
	/**
	 * Earliest holiday first, the reverse of the newest-first date comparators in this class.
	 */
	static Comparator<Holiday> HolidayDateComparator = new Comparator<Holiday>() {
		@Override
		public int compare(Holiday lhs, Holiday rhs) {
			return lhs.getDate().compareTo(rhs.getDate());
		}
	};
	
	static Comparator<Language> LanguageNameComparator = new Comparator<Language>() {
		@Override
		public int compare(Language lhs, Language rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * Location name A to Z ignoring case; the next comparator sorts the same type by address
	 * instead.
	 */
	static Comparator<Location> LocationNameComparator = new Comparator<Location>() {
		@Override
		public int compare(Location lhs, Location rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * Reads the text through the location's address object, so both that object and its text must
	 * be non-null. "12 Elm St" sorts before "3 Oak Ave" because '1' and '3' compare as characters,
	 * not numbers.
	 */
	static Comparator<Location> LocationAddressComparator = new Comparator<Location>() {
		@Override
		public int compare(Location lhs, Location rhs) {
			return lhs.getAddress().getAddress().toLowerCase().compareTo(rhs.getAddress().getAddress().toLowerCase());
		}		
	};

	/**
	 * Nearest match first: distances 0.2 and 1.5 return -1, so the 0.2 match leads.
	 */
	static Comparator<Match> MatchDistanceComparator = new Comparator<Match>() {
		@Override
		public int compare(Match lhs, Match rhs) {
			return Double.compare(lhs.getDistance(), rhs.getDistance());
		}		
	};
	
	static Comparator<Match> MatchNameComparator = new Comparator<Match>() {
		@Override
		public int compare(Match lhs, Match rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * First and last names are joined with no separator before comparing, so "Ann Lee" becomes
	 * "annlee" and "Anna Bell" becomes "annabell". At the fourth character 'a' precedes 'l', so
	 * Anna Bell sorts first.
	 */
	static Comparator<Member> MemberNameComparator = new Comparator<Member>() {
		@Override
		public int compare(Member lhs, Member rhs) {
			return (lhs.getFirstName().toLowerCase() + lhs.getLastName().toLowerCase()).compareTo(rhs.getFirstName().toLowerCase() + rhs.getLastName().toLowerCase());
		}		
	};
	
	/**
	 * Oldest sent message first; a null sent date throws NullPointerException.
	 */
	static Comparator<Message> MessageSentDateComparator = new Comparator<Message>() {
		@Override
		public int compare(Message lhs, Message rhs) {
			return lhs.getSentDate().compareTo(rhs.getSentDate());
		}
	};
	
	/**
	 * Checks for null before lowercasing, which the other name comparators here do not do.
	 */
	static Comparator<Organization> OrganizationNameComparator = new Comparator<Organization>() {
		@Override
		public int compare(Organization lhs, Organization rhs) {
			// Unnamed organizations sort after named ones and compare equal to each other.
			if (lhs.getName() != null && rhs.getName() != null)
				return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
			else if (lhs.getName() != null)
				return -1;
			else if (rhs.getName() != null)
				return 1;
			else
				return 0;
		}		
	};
	
	static Comparator<OrganizationSubgroup> OrganizationSubgroupComparator = new Comparator<OrganizationSubgroup>() {
		@Override
		public int compare(OrganizationSubgroup lhs, OrganizationSubgroup rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	static Comparator<OrganizationAffiliation> OrganizationAffiliationComparator = new Comparator<OrganizationAffiliation>() {
		@Override
		public int compare(OrganizationAffiliation lhs, OrganizationAffiliation rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * Sorts a mixed list of trip listings and points awards by date, newest first. Any other type,
	 * or a null date, sorts after the dated items, and such items compare equal to each other.
	 */
	static Comparator<Object> PointsAwardedDateComparator = new Comparator<Object>() {
		@Override
		public int compare(Object lhs, Object rhs) {
			// Both dates start null. An item of any other type, or a null item (instanceof is
			// false for null), therefore takes the undated branch at the end.
			Date lhsDate = null;
			Date rhsDate = null;
			
			if (lhs instanceof TripListing) {
				lhsDate = ((TripListing)lhs).getDate();
			}
			else if (lhs instanceof PointsAward) {
				lhsDate = ((PointsAward)lhs).getDate();
			}
			
			if (rhs instanceof TripListing) {
				rhsDate = ((TripListing)rhs).getDate();
			}
			else if (rhs instanceof PointsAward) {
				rhsDate = ((PointsAward)rhs).getDate();
			}

			// rhsDate.compareTo(lhsDate) is negative when lhs is the later date, so the newer item
			// comes first whichever of the two types it is.
			if (lhsDate != null && rhsDate != null) 
				return rhsDate.compareTo(lhsDate);
			else if (lhsDate != null)
				return -1;
			else if (rhsDate != null)
				return 1;
			else
				return 0;
		}		
	};

	/**
	 * Smaller order first.
	 */
	static Comparator<PollResponse> PollResponseOrderComparator = new Comparator<PollResponse>() {
		@Override
		public int compare(PollResponse lhs, PollResponse rhs) {
			return  lhs.getOrder() - rhs.getOrder();
		}
	};
	
	/**
	 * Newest redemption first, because rhs is passed first.
	 */
	static Comparator<Redemption> RedemptionDateComparator = new Comparator<Redemption>() {
		@Override
		public int compare(Redemption lhs, Redemption rhs) {
			return rhs.getRedemptionDate().compareTo(lhs.getRedemptionDate());
		}
	};
	
	/**
	 * Each reward is ranked by the nearer of its two distances. Home 3.0 and org 1.0 give 1.0;
	 * home 2.0 and org 5.0 give 2.0; so the first reward sorts ahead.
	 */
	static Comparator<Reward> RewardClosestComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			double lhsDistancesMin = Math.min(lhs.getDistanceFromHome(), lhs.getDistanceFromOrg());
			double rhsDistancesMin = Math.min(rhs.getDistanceFromHome(), rhs.getDistanceFromOrg());
			return Double.compare(lhsDistancesMin, rhsDistancesMin);
		}		
	};
	
	/**
	 * Nearest to the user first; the next two use the home and org distances the same way.
	 */
	static Comparator<Reward> RewardDistanceComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return Double.compare(lhs.getDistanceFromUser(), rhs.getDistanceFromUser());
		}		
	};
	
	static Comparator<Reward> RewardDistanceHomeComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return Double.compare(lhs.getDistanceFromHome(), rhs.getDistanceFromHome());
		}		
	};
	
	static Comparator<Reward> RewardDistanceOrgComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return Double.compare(lhs.getDistanceFromOrg(), rhs.getDistanceFromOrg());
		}		
	};
	
	/**
	 * Soonest end date first; end dates must be non-null.
	 */
	static Comparator<Reward> RewardExpirationComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return lhs.getEndDate().compareTo(rhs.getEndDate());
		}		
	};
	
	/**
	 * Ascending reward id by subtraction.
	 */
	static Comparator<Reward> RewardIdComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return lhs.getRewardId() - rhs.getRewardId();
		}		
	};
	
	/**
	 * Rewards with inventory above 0 come before those at 0 or below. In-stock rewards sort by
	 * inventory, largest first, and the rest sort by name A to Z. Inventories 5, 12, 0 and -1 come
	 * out as 12, 5, then the 0 and -1 rewards in name order.
	 */
	static Comparator<Reward> RewardInventoryHighLowComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			if(lhs.getInventory() > 0 && rhs.getInventory() > 0){
				return  rhs.getInventory() - lhs.getInventory();
			} else if (lhs.getInventory() <= 0 && rhs.getInventory() <= 0){
				return RewardNameAZComparator.compare(lhs, rhs);
			} else if (lhs.getInventory() <= 0){
				return 1;
			} else {
				return -1;
			}
		}		
	};
	
	/**
	 * Groups rewards the same way as the high-to-low version, but in-stock rewards sort smallest
	 * inventory first. Inventories 5, 12 and 0 come out as 5, 12, then the 0 reward.
	 */
	static Comparator<Reward> RewardInventoryLowHighComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			if(lhs.getInventory() > 0 && rhs.getInventory() > 0){
				return lhs.getInventory() - rhs.getInventory();
			} else if (lhs.getInventory() <= 0 && rhs.getInventory() <= 0){
				return RewardNameAZComparator.compare(lhs, rhs);
			} else if (lhs.getInventory() <= 0){
				return 1;
			} else {
				return -1;
			}
		}		
	};
	
	/**
	 * Both inventory comparators use this as their tie-break for out-of-stock rewards, so changing
	 * it changes their order too.
	 */
	static Comparator<Reward> RewardNameAZComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * Z to A, by passing rhs first.
	 */
	static Comparator<Reward> RewardNameZAComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return rhs.getName().toLowerCase().compareTo(lhs.getName().toLowerCase());
		}		
	};
	
	/**
	 * Company name A to Z ignoring case; the next comparator gives Z to A.
	 */
	static Comparator<Reward> RewardCompanyAZComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return lhs.getRewardCompany().toLowerCase().compareTo(rhs.getRewardCompany().toLowerCase());
		}		
	};
	
	static Comparator<Reward> RewardCompanyZAComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return rhs.getRewardCompany().toLowerCase().compareTo(lhs.getRewardCompany().toLowerCase());
		}		
	};
	
	/**
	 * Latest start date first; the oldest comparator below gives the earliest first.
	 */
	public static Comparator<Reward> RewardNewestComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return rhs.getStartDate().compareTo(lhs.getStartDate());
		}		
	};
	
	public static Comparator<Reward> RewardOldestComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return lhs.getStartDate().compareTo(rhs.getStartDate());
		}		
	};
	
	/**
	 * Most redemptions first: 40 and 15 give 15 - 40 = -25, so the 40-redemption reward leads.
	 */
	static Comparator<Reward> RewardPopularityComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return rhs.getRedemptions() - lhs.getRedemptions();
		}		
	};
	
	/**
	 * Fewest points first; the next comparator gives most points first.
	 */
	static Comparator<Reward> RewardPointsLowHighComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return lhs.getPoints() - rhs.getPoints();
		}		
	};
	
	static Comparator<Reward> RewardPointsHighLowComparator = new Comparator<Reward>() {
		@Override
		public int compare(Reward lhs, Reward rhs) {
			return rhs.getPoints() - lhs.getPoints();
		}		
	};
	
	static Comparator<SocialNetwork> SocialNetworkNameComparator = new Comparator<SocialNetwork>() {
		@Override
		public int compare(SocialNetwork lhs, SocialNetwork rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	static Comparator<SpecialEventRaceCriterion> SpecialEventRaceCriterionNameComparator = new Comparator<SpecialEventRaceCriterion>() {
		@Override
		public int compare(SpecialEventRaceCriterion lhs, SpecialEventRaceCriterion rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	/**
	 * Descending by type: types 3 and 1 give 1 - 3 = -2, so type 3 sorts first.
	 */
	public static Comparator<SpecialEventRaceCriterion> SpecialEventRaceCriterionTypeComparator = new Comparator<SpecialEventRaceCriterion>() {
		@Override
		public int compare(SpecialEventRaceCriterion lhs, SpecialEventRaceCriterion rhs) {
			return rhs.getType() - lhs.getType();
		}
	};
	
	/**
	 * Highest value first, because rhs is passed to Double.compare first.
	 */
	public static Comparator<SpecialEventLeader> SpecialEventLeaderComparator = new Comparator<SpecialEventLeader>() {
		@Override
		public int compare(SpecialEventLeader lhs, SpecialEventLeader rhs) {
			return Double.compare(rhs.getValue(), lhs.getValue());
		}
	};
	
	/**
	 * Smaller order first.
	 */
	static Comparator<SpecialEventResult> SpecialEventResultOrderComparator = new Comparator<SpecialEventResult>() {
		@Override
		public int compare(SpecialEventResult lhs, SpecialEventResult rhs) {
			return lhs.getOrder() - rhs.getOrder();
		}
	};

	/**
	 * Newest listing first; the date must be non-null.
	 */
	static Comparator<TripListing> TripListingDateComparator = new Comparator<TripListing>() {
		@Override
		public int compare(TripListing lhs, TripListing rhs) {
			return rhs.getDate().compareTo(lhs.getDate());
		}
	};
	
	static Comparator<TripPost> TripPostComparator = new Comparator<TripPost>() {
		@Override
		public int compare(TripPost lhs, TripPost rhs) {
			// Titles are read only when both posts have a first date. A post without one is never
			// asked for its title here.
			Date lhsDate = lhs.getFirstDate();
			Date rhsDate = rhs.getFirstDate();
			
			// Only the presence of the first dates is checked; the titles decide the order, A to Z
			// ignoring case. Posts without a first date sort after the others and compare equal.
			if (lhsDate != null && rhsDate != null) 
				return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
			else if (lhsDate != null)
				return -1;
			else if (rhsDate != null)
				return 1;
			else
				return 0;
		}		
	};
	
	/**
	 * A to Z ignoring case, like the other name comparators; a null name throws
	 * NullPointerException.
	 */
	static Comparator<TripProfile> TripProfileNameComparator = new Comparator<TripProfile>() {
		@Override
		public int compare(TripProfile lhs, TripProfile rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	static Comparator<TripProfileListing> TripProfileListingNameComparator= new Comparator<TripProfileListing>() {
		@Override
		public int compare(TripProfileListing lhs, TripProfileListing rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	static Comparator<VanpoolProvider> VanpoolProviderNameComparator = new Comparator<VanpoolProvider>() {
		@Override
		public int compare(VanpoolProvider lhs, VanpoolProvider rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	static Comparator<Vehicle> VehicleNameComparator= new Comparator<Vehicle>() {
		@Override
		public int compare(Vehicle lhs, Vehicle rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	static Comparator<VerifiedTripProfile> VerifiedTripProfileNameComparator = new Comparator<VerifiedTripProfile>() {
		@Override
		public int compare(VerifiedTripProfile lhs, VerifiedTripProfile rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
	
	static Comparator<VolunteerProfile> VolunteerProfileNameComparator = new Comparator<VolunteerProfile>() {
		@Override
		public int compare(VolunteerProfile lhs, VolunteerProfile rhs) {
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	};
}
