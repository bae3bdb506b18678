/*
 * Holds the state of one delivery trip for the whole process: route points, stops, addresses, fare
 * and distance, plus many descriptive flags and strings. Screens share it through getInstance and
 * change it with setters and the add methods, whose lists are created once and edited in place.
 * clearRoute and reset each empty a different set of fields, so the one a caller picks decides
 * what survives.
 */
package com.veldedor.store.models.cart;

import com.veldedor.store.models.datamodel.Address;
import com.veldedor.store.models.datamodel.OrderDetail;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TripState {

    private boolean hasDriver;
    private boolean hasRoute;
    private boolean cancelled;
    private boolean paid;
    private String landmark;
    private String address;
    private String postalCode;
    private String destination;
    private LatLng origin;
    private LatLng destinationLocation;
    private double distance;
    private String deliveryTime;
    private boolean active;
    private boolean hasCoupon;
    private String title;
    private String subtitle;
    private long endTime, startTime;
    /**
     * Built during class initialization; the constructor creates the four lists, so they are never
     * null.
     */
    private static TripState instance = new TripState();
    private String promoCode,reference,comment;
    private double fare;
    private boolean isGift;
    private String tag;
    private String remark;
    private List<String> tags;
    private String defaultDestination;
    private LatLng defaultOrigin;
    /**
     * These start as empty strings rather than null, and reset puts them back to empty strings.
     */
    private String pickupNote = "",streetName = "",cityName = "",stateName = "",contactPhone = "",zipCode = "",countryName = "",regionName = "";
    private double latitude = 0.0, longitude = 0.0;
    private ArrayList<OrderDetail> stops;
    private ArrayList<Address> addresses;
    private ArrayList<Address> favouriteAddresses;

    private TripState() {
        stops = new ArrayList<OrderDetail>();
        tags = new ArrayList<>();
        addresses = new ArrayList<>();
        favouriteAddresses = new ArrayList<>();
    }

    public static TripState getInstance() {
        return instance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void addAddress(Address address) {
        this.addresses.add(address);
    }

    public void addStop(OrderDetail addressState) {
        this.stops.add(addressState);
    }

    public void setDestinationLocation(LatLng destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the live list; reset leaves its contents in place, and only clearRoute empties it.
     */
    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public void addFavouriteAddress(Address address) {
        this.favouriteAddresses.add(address);
    }

    public void setOrigin(LatLng origin) {
        this.origin = origin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public ArrayList<Address> getFavouriteAddresses() {
        return favouriteAddresses;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getDistance() {
        return distance;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public LatLng getDestinationLocation() {
        return destinationLocation;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Returns the live list of stops, which both clearRoute and reset empty.
     */
    public ArrayList<OrderDetail> getStops() {
        return stops;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDestination() {
        return this.destination;
    }

    public LatLng getOrigin() {
        return origin;
    }

    // Clears the route and restores the default destination and origin.
    public void clearRoute() {
        // Within this class, defaultDestination and defaultOrigin are written only by reset. So
        // before any reset this sets destination and origin to null, and after a reset destination
        // becomes an empty string and origin null. Unlike reset, this also empties addresses and
        // favouriteAddresses, but it leaves title, flags, tags and location fields as they were.
        this.stops.clear();
        setDistance(0);
        this.pickupNote = "";
        this.destination = defaultDestination;
        this.origin = defaultOrigin;
        this.fare = 0;
        this.addresses.clear();
        this.favouriteAddresses.clear();
    }

    public String getDeliveryTime() {
        return this.deliveryTime;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * Returns scalar fields to empty strings, zero, false or null and empties stops, but keeps
     * addresses, favouriteAddresses and tags. It also clears defaultDestination and defaultOrigin,
     * which changes what a later clearRoute restores.
     */
    public void reset() {
        this.stops.clear();
        this.title = "";
        this.subtitle = "";
        this.hasDriver = false;
        this.hasRoute = false;
        this.cancelled = false;
        this.paid = false;
        this.landmark = "";
        this.address = "";
        this.postalCode = "";
        this.destination = "";
        this.origin = null;
        this.destinationLocation = null;
        this.distance = 0.0;
        this.deliveryTime = "";
        this.hasCoupon = false;
        this.isGift = false;
        this.tag = "";
        this.remark = "";
        this.defaultDestination = "";
        this.defaultOrigin = null;
        this.streetName = "";
        this.cityName = "";
        this.stateName = "";
        this.contactPhone = "";
        this.zipCode = "";
        this.countryName = "";
        this.regionName = "";
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.pickupNote = "";
        this.fare = 0.0;
        this.comment = "";
        this.reference = "";
        this.promoCode = "";
        this.endTime = 0;
        this.startTime = 0;
        this.active = false;
    }
}
